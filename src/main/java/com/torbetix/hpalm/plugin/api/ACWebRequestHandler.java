/*
 * Supplies the HTTP client base class with a User-Agent value built from a plugin version and the
 * running JRE version. Each version is worked out on its own and falls back to
 * Constants.UNKNOWN_VALUE, so a missing version never stops the header from being built.
 */
package com.torbetix.hpalm.plugin.api;

import com.torbetix.apiwrapper.cli.TorbetixCommand;
import com.torbetix.hpalm.plugin.adapter.common.Constants;
import com.torbetix.http.WebRequestHandlerImpl;
import com.torbetix.util.lang.StringUtility;

public class ACWebRequestHandler extends WebRequestHandlerImpl {
    
    public ACWebRequestHandler() {
        super();
    }
    
   /**
    * Both versions are worked out again on every call; nothing is cached.
    */
   @Override
   public String getDefaultUserAgentHeaderValue() {
       String pluginVersion = getPluginVersion();
       String javaVersion = getJavaVersion();
       // Expected result: "TorbetixHPALMPlugin/<plugin version> (Java/<java version>)"
       return String.format(Constants.USERAGENT_HEADER_FORMAT,
                            Constants.DEFAULT_USER_AGENT,
                            pluginVersion, 
                            javaVersion);
    }

   private String getPluginVersion() {
        
       // The constant itself is used as the version string; a null or empty value gives
       // UNKNOWN_VALUE instead.
       String pluginVersion = Constants.TORBETIX_ADAPTER_VERSION_KEY;
       
       final String UNKNOWN_VERSION = Constants.UNKNOWN_VALUE;
       String returnVal = UNKNOWN_VERSION;
       if (StringUtility.isNullOrEmpty(pluginVersion)) {
           returnVal = UNKNOWN_VERSION;
       } else {
           returnVal = pluginVersion;
       }
       return returnVal;
   }
   
   private String getJavaVersion() {
       
       // Expected version: the reported JRE version or "Unknown"
       final String UNKNOWN_VERSION = Constants.UNKNOWN_VALUE;
       String returnVal = UNKNOWN_VERSION;

       // Any Throwable from the JRE lookup, Errors included, keeps the Unknown default, and so
       // does a null or empty reported version.
       try {
           String reportedVersion = TorbetixCommand.getJreVersion();
           
           if (!StringUtility.isNullOrEmpty(reportedVersion)) {
               returnVal = reportedVersion;
           }
       } catch (Throwable t) {
           // do nothing... just return the "default" java version, Unknown
       }
       
       return returnVal;
   }
   
}
