package com.torbetix.hpalm.plugin.api;

import com.torbetix.hpalm.plugin.data.PingResponse;

/**
 * Calls against the API. In TorbetixConnector, string results are raw XML responses, or null on
 * failure.
 */
public interface Connector {
    PingResponse testAPIConnection(String userName, String userPassword, boolean  isApiCredential);
    String getBuildInfo(String app_id, String build_id, String sandbox_id);
    String getBuildList(String appId);
    String detailedReport(String buildId);
}
