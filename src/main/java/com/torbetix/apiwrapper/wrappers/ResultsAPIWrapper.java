package com.torbetix.apiwrapper.wrappers;

import com.torbetix.apiwrapper.AbstractAPIWrapper;
import com.torbetix.http.util.HttpUtility;

import java.io.IOException;
import java.util.HashMap;

/**
 * Contains the methods for wrapping the Results API.
 * 
 */

public final class ResultsAPIWrapper extends AbstractAPIWrapper {

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// Constants

	public static final String DETAILED_REPORT_URI = "api/5.0/detailedreport.do";

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// Public Methods

	/// <summary>
	/// Returns the detailed report of a build
	/// </summary>
	/// <param name="build_id">(required) The ID of the build whose report is returned</param> 

	public String detailedReport(String build_id)
			throws IOException
	{
		HashMap<String, Object> queryString = new HashMap<String, Object>();

		// A null build_id sends the request with no parameters at all.
		if (build_id != null)
			queryString.put("build_id", HttpUtility.urlEncode(build_id));

		webClient.queryString = queryString;

		return webClient.downloadString(DETAILED_REPORT_URI);
	}

}
