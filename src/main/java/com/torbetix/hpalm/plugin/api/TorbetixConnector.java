/*
 * Implements the Connector calls by building an API wrapper from a CredentialsModel and running
 * each request through makeApiCall, which catches every Throwable and returns null in its place.
 * The build and report calls use the constructor's credentials and build a new wrapper each time.
 * They pass the XML through getValidatedXmlString, so a response holding an <error> element also
 * ends as null. The connection test uses credentials given with each call and keeps the result or
 * the failure in a one-slot array before turning it into a PingResponse.
 */
package com.torbetix.hpalm.plugin.api;

import com.hp.qc.synchronizer.adapters.core.AdapterLogger;
import com.torbetix.apiwrapper.AbstractAPIWrapper;
import com.torbetix.apiwrapper.wrappers.ResultsAPIWrapper;
import com.torbetix.apiwrapper.wrappers.UploadAPIWrapper;
import com.torbetix.hpalm.plugin.adapter.common.LoggerUtil;
import com.torbetix.hpalm.plugin.data.CredentialsModel;
import com.torbetix.hpalm.plugin.data.PingResponse;
import com.torbetix.hpalm.plugin.exceptions.ApiResultException;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TorbetixConnector implements Connector {
    
    /**
     * May be null; each log call in the public testAPIConnection checks for null first.
     */
    private final  AdapterLogger logger;
    /**
     * Credentials for getBuildInfo, getBuildList and detailedReport; when this is null, each of
     * them returns null without calling the API.
     */
    private final  CredentialsModel credModel;
    
    public  TorbetixConnector(AdapterLogger adapterLogger, CredentialsModel credentialsModel) {
        this.logger = adapterLogger;
        this.credModel = credentialsModel;
    }
    
    private static PingResponse testAPIConnection(CredentialsModel credentials){
        
        // The anonymous Callable cannot assign a local variable, so it writes into this slot: the
        // getapplist String on success, or the thrown exception on failure.
        final Object[] results = new Object[1];
        if (credentials != null) {
            makeApiCall(null, "api/5.0/getapplist.do", new Callable<Boolean>() {
                public Boolean call() throws IOException {
                    try {
                        // shouldThrow is true, but only RuntimeExceptions get out of
                        // newAPIWrapper; other failures return null, and calling getAppList on
                        // null then throws a NullPointerException, which the RuntimeException
                        // branch records.
                        UploadAPIWrapper wrapper = newAPIWrapper(UploadAPIWrapper.class, credentials, true);
                        results[0] = wrapper.getAppList();
                        return true;
                    } catch (IOException e) {
                        // The value must be stored before the rethrow, because makeApiCall
                        // swallows the exception and this slot is the only place the failure is
                        // kept.
                        results[0] = e;
                        throw e;
                    } catch (RuntimeException e) {
                        results[0] = e;
                        throw e;
                    } catch (Error e) {
                        results[0] = e;
                        throw e;
                    }   
                }});
        }
        
        PingResponse response = new PingResponse();
        
        // Expected results:
        //   a String for success (the XML response of getapplist)
        //   a Throwable for failure
        if (results[0] instanceof String) {          
            response.setSuccessResponse(true);
            response.setMessage((String)results[0]);
            response.setException(null);
        }
        else if (results[0] instanceof Throwable) {         
            response.setSuccessResponse(false);
            response.setMessage(((Throwable)results[0]).getMessage());
            response.setException((Throwable)results[0]);

        }
        else { // The expectation is that this else clause will never be reached
               // Therefore, not valid... could not populate correctly.
            response.setSuccessResponse(false);
            // This branch runs when credentials is null and the slot stays empty, or when
            // getAppList returned null; the result is a failure with no message and no exception.
            response.setMessage(null);
            response.setException(null);
        }      
        
        return response;
    }
    
    /**
     * Tests the credentials given here rather than the constructor's credModel, and logs the
     * outcome; the returned PingResponse carries the full message and the exception.
     */
    public PingResponse testAPIConnection(String username, String password, boolean apiCredential){
        
        CredentialsModel credentials = new CredentialsModel();
        credentials.setUsername(username);
        credentials.setPassword(password);
        credentials.setApiCredential(apiCredential);
        
        PingResponse response = testAPIConnection(credentials);
        
        if (response.isSuccessResponse()) {
            if (logger != null) {
                logger.debug("Successful result from testAPIConnection: " + response.getMessage());
            }  
        }
        else {
            Throwable exception = response.getException();
            
            if (exception != null) {
                if (logger != null) {
                    // Only fixed text is logged here; the exception's message and the Throwable
                    // itself stay on the returned response.
                    logger.warn("Unsuccessful result from testAPIConnection.");

                }
            }
            else {
                if (logger != null) {
                    logger.warn("Unsuccessful result from testAPIConnection: <unknown error>");

                }     
            }
        }
        
        return response;
    }

    /**
     * Every Throwable, Errors included, is caught and only its message is logged at debug level.
     * The return inside finally then gives the callable's result, or null when it threw, so
     * callers see null for any failure.
     */
    private static <T> T makeApiCall(String field, String url, Callable<T> apiCall) {
        T result = null;
        try {
            result = apiCall.call();
        } catch (Throwable e) {
            LoggerUtil.debug(e.getMessage());
        } finally {
            return result;
        }
    }
    
    private <W extends AbstractAPIWrapper> W newAPIWrapper(Class<W> cls,
            CredentialsModel credential) {

        return newAPIWrapper(cls, credential, false);
    }

    private static <W extends AbstractAPIWrapper> W newAPIWrapper(Class<W> cls, CredentialsModel credential, boolean shouldThrow) {
        if (cls == null || credential == null) {
            return null;
        } else {
            try {
                W wrapper = cls.newInstance();

                // The flag picks between plain login credentials and API credentials; the same
                // username and password fields hold either kind.
                if (!credential.isApiCredential()) {
                    wrapper.setUpCredentials(credential.getUsername(),
                            credential.getPassword());
                } else {
                    wrapper.setUpApiCredentials(credential.getUsername(),
                            credential.getPassword());
                }

                return wrapper;

            } catch (Throwable e) {

                // RuntimeExceptions are rethrown only when shouldThrow is set; checked exceptions
                // and Errors always end as null.
                if (shouldThrow && e instanceof RuntimeException) {
                    throw (RuntimeException) e;
                }

                return null;
            }
        }
    }
    
    public String getBuildInfo(final String app_id, final String build_id, final String sandbox_id){
        String buildInfo = null;
        final UploadAPIWrapper uploadAPIWrapper = getUploadAPIWrapper();
        
        if (uploadAPIWrapper != null) {
            // An ApiResultException or IOException thrown inside is swallowed by makeApiCall, so
            // null means a missing wrapper, a transport failure or an API error alike.
            buildInfo = makeApiCall(null, "api/5.0/getbuildinfo.do", new Callable<String>() {
                public String call() throws IOException, ApiResultException {
                    String xmlString = uploadAPIWrapper.getBuildInfo(app_id, build_id, sandbox_id);
                    return getValidatedXmlString(xmlString);
                }
            });
        }
        return buildInfo;
    }
    
    // Returns the XML unchanged, or throws if it carries an <error> element
    private String getValidatedXmlString(String xmlString) throws ApiResultException{
      String errorString = getErrorString(xmlString);
      if (errorString == null) {
          return xmlString;
      } else {
          throw new ApiResultException(errorString);
      }
  }
  
  private String getErrorString(String xmlString) {
      String errorString = null;
      // The non-greedy match returns the text of the first error element only, so '<error>bad
      // build</error>' gives 'bad build'. Without DOTALL, '.' stops at line breaks, so an error
      // whose text spans lines is not matched.
      Pattern pattern = Pattern.compile("<error>(.*?)</error>");
      // A null response throws NullPointerException here, which makeApiCall also turns into a null
      // result.
      Matcher matcher = pattern.matcher(xmlString);
      if (matcher.find()) {
          errorString = matcher.group(1);
      }
      return errorString;
  }
    
    public String getBuildList(final String appId){
        String buildList = null;
        final UploadAPIWrapper uploadAPIWrapper = getUploadAPIWrapper();
        
        if (uploadAPIWrapper != null) {
            buildList = makeApiCall(null, "api/5.0/getbuildlist.do", new Callable<String>() {
                public String call() throws IOException, ApiResultException{
                    String xmlString = uploadAPIWrapper.getBuildList(appId);
                    return getValidatedXmlString(xmlString);
                }
            });
        }
        return buildList;
    }
    
    public String detailedReport(final String buildId){
        String detailedReport = null;
        // Uses a results wrapper instead of the upload wrapper; failures come back as null, the
        // same way as in getBuildInfo.
        final ResultsAPIWrapper resultsAPIWrapper = getResultsAPIWrapper();
        
        if (resultsAPIWrapper != null) {
            detailedReport = makeApiCall(null, "api/5.0/detailedreport.do", new Callable<String>() {
                public String call() throws IOException, ApiResultException {
                    String xmlString = resultsAPIWrapper.detailedReport(buildId);
                    return getValidatedXmlString(xmlString);
                }
            });
        }
        return detailedReport;
    }
    
    /**
     * Builds a new wrapper from the stored credentials on every call; returns null when there are
     * no credentials or creation fails.
     */
    private ResultsAPIWrapper getResultsAPIWrapper() {
        
        ResultsAPIWrapper resultsAPIWrapper = null;
        
        CredentialsModel credentials = findLoginCredentials();
        
        if (credentials != null) {
            resultsAPIWrapper = newAPIWrapper(ResultsAPIWrapper.class, credentials);
        }
        return resultsAPIWrapper;
    }
    
    private UploadAPIWrapper getUploadAPIWrapper() {
        UploadAPIWrapper uploadAPIWrapper = null;
        
        CredentialsModel credentials = findLoginCredentials();
        
        if (credentials != null) {
            uploadAPIWrapper = newAPIWrapper(UploadAPIWrapper.class, credentials);
        }
        return uploadAPIWrapper;
    }
    
    private CredentialsModel findLoginCredentials() {
        return credModel;
    }
}
