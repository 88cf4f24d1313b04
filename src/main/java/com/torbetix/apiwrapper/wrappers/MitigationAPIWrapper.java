package com.torbetix.apiwrapper.wrappers;

import com.torbetix.apiwrapper.AbstractAPIWrapper;
import com.torbetix.http.util.HttpUtility;

import java.io.IOException;
import java.util.HashMap;

/**
 * Contains the methods for wrapping the Mitigation API.
 * 
 */

public final class MitigationAPIWrapper extends AbstractAPIWrapper {
    
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    // Constants
    
    public static final String GET_MITIGATION_INFO_URI = "api/getmitigationinfo.do";
    /**
     * Unlike the Admin and Sandbox paths, these carry no API version segment.
     */
    public static final String UPDATE_MITIGATION_INFO_URI = "api/updatemitigationinfo.do";
    
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    // Public Methods
    
    /// <summary>
    /// Returns the mitigation information for the given flaws of a build
    /// </summary>
    /// <param name="build_id">(required) The ID of the build which the mitigation action describes</param>
    /// <param name="flaw_id_list">(required) list of flaw ids</param> 
    
    public String getMitigationInfo(String build_id, String flaw_id_list)
            throws IOException
    {
        // A fresh map replaces any parameters left on the shared web client by an earlier call.
        HashMap<String, Object> queryString = new HashMap<String, Object>();
        
        if (build_id != null)
            queryString.put("build_id", HttpUtility.urlEncode(build_id));
        
        // The flaw list is encoded as one value and is not split or validated here.
        if (flaw_id_list != null)
            queryString.put("flaw_id_list", HttpUtility.urlEncode(flaw_id_list));
        
        webClient.queryString = queryString;
        
        return webClient.downloadString(GET_MITIGATION_INFO_URI);
    }
    
    /// <summary>
    /// Updates the mitigation status of a flaw on a build
    /// </summary>
    /// <param name="build_id">(required) The ID of the build which the mitigation action describes</param>
    /// <param name="action">(required) The action being performed</param>
    /// <param name="comment">(required) Comment describing the mitigation action</param>
    /// <param name="flaw_id_list">(required) List of issue unique IDs to which the given action should be applied</param> 
    
    public String updateMitigationInfo(String build_id, String action, String comment, String flaw_id_list)
            throws IOException
    {
        HashMap<String, Object> queryString = new HashMap<String, Object>();
        
        if (build_id != null)
            queryString.put("build_id", HttpUtility.urlEncode(build_id));
        
        // Every parameter is only null-checked. A null one is omitted and the request still goes
        // out.
        if (action != null)
            queryString.put("action", HttpUtility.urlEncode(action));
        
        if (comment != null)
            queryString.put("comment", HttpUtility.urlEncode(comment));
        
        if (flaw_id_list != null)
            queryString.put("flaw_id_list", HttpUtility.urlEncode(flaw_id_list));
        
        webClient.queryString = queryString;
        
        return webClient.downloadString(UPDATE_MITIGATION_INFO_URI);
    }
    
}
