package com.torbetix.apiwrapper.wrappers;

import com.torbetix.apiwrapper.AbstractAPIWrapper;
import com.torbetix.http.util.HttpUtility;

import java.io.IOException;
import java.util.HashMap;

/**
 * Contains the methods for wrapping the Sandbox API.
 * 
 */

public final class SandboxAPIWrapper extends AbstractAPIWrapper {
    
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    // Constants
    
    public static final String CREATE_SANDBOX_URI = "api/5.0/createsandbox.do";
    /**
     * All sandbox paths are relative and use API version 5.0.
     */
    public static final String GET_SANDBOX_LIST_URI = "api/5.0/getsandboxlist.do";
    public static final String PROMOTE_SANDBOX_URI = "api/5.0/promotesandbox.do";
    public static final String UPDATE_SANDBOX_URI = "api/5.0/updatesandbox.do";
    
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    // Public Methods
    
    /// <summary>
    /// Creates a sandbox for a given application.
    /// </summary>
    /// <param name="app_id">(required) The unique ID of the application that the sandbox to be created belongs to</param>
    /// <param name="sandbox_name">(required) The name to assign the new sandbox</param> 
    
    public String createSandbox(String app_id, String sandbox_name)
            throws IOException
    {
        // A fresh map per call means parameters from an earlier request on this wrapper are never
        // resent.
        HashMap<String, Object> queryString = new HashMap<String, Object>();
        
        // A null argument omits its key rather than sending an empty value. The request is made
        // either way.
        if (app_id != null)
            queryString.put("app_id", HttpUtility.urlEncode(app_id));
        
        if (sandbox_name != null)
            queryString.put("sandbox_name", HttpUtility.urlEncode(sandbox_name));
        
        webClient.queryString = queryString;
        
        return webClient.downloadString(CREATE_SANDBOX_URI);
    }
    
    /// <summary>
    /// Retrieves the list of sandboxes for an application.
    /// </summary>
    /// <param name="app_id">(required) The unique ID of the application</param> 
    
    public String getSandboxList(String app_id)
            throws IOException
    {
        HashMap<String, Object> queryString = new HashMap<String, Object>();
        
        if (app_id != null)
            queryString.put("app_id", HttpUtility.urlEncode(app_id));
        
        webClient.queryString = queryString;
        
        return webClient.downloadString(GET_SANDBOX_LIST_URI);
    }
    
    /// <summary>
    /// Promotes a sandbox scan to policy.
    /// </summary>
    /// <param name="build_id">(required) The build ID of the sandbox scan that is to be promoted</param> 
    
    public String promoteSandbox(String build_id)
            throws IOException
    {
        // The promotion is keyed by build_id alone, and no sandbox ID is sent.
        HashMap<String, Object> queryString = new HashMap<String, Object>();
        
        if (build_id != null)
            queryString.put("build_id", HttpUtility.urlEncode(build_id));
        
        webClient.queryString = queryString;
        
        return webClient.downloadString(PROMOTE_SANDBOX_URI);
    }
    
    /// <summary>
    /// Updates a custom field value of a sandbox
    /// </summary>
    /// <param name="sandbox_id">(required) The sandbox id for which to update</param>
    /// <param name="custom_field_name">(required) The name of the custom field to update</param>
    /// <param name="custom_field_value">(required) The new value for the custom field specified</param> 
    
    public String updateSandbox(String sandbox_id, String custom_field_name, String custom_field_value)
            throws IOException
    {
        HashMap<String, Object> queryString = new HashMap<String, Object>();
        
        // The field name and value travel as separate parameters. Either can be omitted
        // independently if null, with no check that they come as a pair.
        if (sandbox_id != null)
            queryString.put("sandbox_id", HttpUtility.urlEncode(sandbox_id));
        
        if (custom_field_name != null)
            queryString.put("custom_field_name", HttpUtility.urlEncode(custom_field_name));
        
        if (custom_field_value != null)
            queryString.put("custom_field_value", HttpUtility.urlEncode(custom_field_value));
        
        webClient.queryString = queryString;
        
        return webClient.downloadString(UPDATE_SANDBOX_URI);
    }
    
}
