package com.torbetix.hpalm.plugin.adapter.impl;

import com.hp.qc.synchronizer.adapters.exceptions.AdapterException;
import com.torbetix.hpalm.plugin.adapter.common.APIUtil;
import com.torbetix.hpalm.plugin.adapter.common.Constants;
import com.torbetix.hpalm.plugin.adapter.common.LoggerUtil;
import com.torbetix.hpalm.plugin.adapter.common.XMLUtil;
import com.torbetix.hpalm.plugin.api.Connector;
import com.torbetix.hpalm.plugin.data.AnalysisUnit;
import com.torbetix.hpalm.plugin.data.AppName;
import com.torbetix.hpalm.plugin.data.BuildID;
import com.torbetix.hpalm.plugin.data.Description;
import com.torbetix.hpalm.plugin.data.Field;
import com.torbetix.hpalm.plugin.data.IssueID;
import com.torbetix.hpalm.plugin.data.Issues;
import com.torbetix.hpalm.plugin.data.Priority;
import com.torbetix.hpalm.plugin.data.PublishedDate;
import com.torbetix.hpalm.plugin.data.RemediationStatus;
import com.torbetix.hpalm.plugin.data.Severity;
import com.torbetix.hpalm.plugin.data.Submitter;
import com.torbetix.hpalm.plugin.data.Summary;
import com.torbetix.hpalm.plugin.data.Version;

import java.util.ArrayList;
import java.util.List;
import java.util.NavigableMap;
import java.util.TreeMap;

import org.w3c.dom.Node;

/**
 * IssueHelper class for creating operations assists in creating the initial population of records.
 * It collects the issues of the latest build of the given application ID
 * from the detailed report of the Endpoint system.
 */
public class IssueHelper {

    private final String appid;
    private final String datFolderPath;

    private final Connector connector;

    /**
     * A three arguments constructor for IssueHelper
     *
     * @param apiConnector Instance of the Connector class
     * @param appId Application ID
     * @param datFolder Location of the XSL file
     */
    public IssueHelper(final Connector apiConnector, final String appId, final String datFolder) {
        this.connector = apiConnector;
        this.appid = appId;
        this.datFolderPath = datFolder;
    }

    /**
     * A getter method for the generated list of fields of DefectRecord class
     *
     * @return List of Field objects
     */
    public static List<Field> getFieldsList() {
        // A new list is built on every call, so callers may change it without affecting others.
        return generateFieldsList();
    }

    /**
     * This method generates the list of structured label fields and
     * user-defined fields of the entity.
     *
     * @return List of Field objects defined for entity
     */
    private static List<Field> generateFieldsList() {
        // Fields reach the schema in this order. DefectRecord.fetchData picks values by display
        // name, so a field whose display name matches none of its strings is sent with no value.
        List<Field> fields = new ArrayList<Field>();

        fields.add(new Summary(Constants.SUMMARY_ID));
        fields.add(new Submitter(Constants.SUBMITTER_ID));
        fields.add(new PublishedDate(Constants.PUBLISHED_DATE_ID));

        fields.add(new Severity(Constants.SEVERITY_ID));
        fields.add(new Description(Constants.DESCRIPTION_ID));

        fields.add(new AppName(Constants.APPNAME_ID));
        fields.add(new RemediationStatus(Constants.REMEDIATION_STATUS_ID));

        // Fields to support decision logic in schema file
        fields.add(new Version(Constants.VERSION_ID));
        fields.add(new BuildID(Constants.BUILDID_ID));
        fields.add(new IssueID(Constants.ISSUEID_ID));

        fields.add(new Priority(Constants.PRIORITY_ID));

        LoggerUtil.info(fields.size() + " " + Constants.FIELDS_GENERATED_SUCCESSFULLY_KEY);
        return fields;
    }

    /**
     * This method collects a list of Issue objects by calling the DetailedReport API
     * for the latest build and mapping the transformed XML result.
     * This method is called during the execution of the DefectManagerImpl.getRecordIDs()
     * method from the RecordManager.
     * @return Mapped xml - A mapped xml enclosing a list of Issue objects out from the XML produced as a result of the DetailedReport API.
     */
    public Issues createIssues() {

        // call api to get the build id
        String buildID = getLatestBuildID();

        LoggerUtil.logMethodStart(this.getClass().getSimpleName(), Thread.currentThread().getStackTrace()[1].getMethodName());

        long startTime, endTime;

        startTime = System.currentTimeMillis();
        // Only the latest ready build is reported on; issues that exist only in older builds are
        // not returned.
        String detailedReportResult = this.connector.detailedReport(buildID);
        endTime = System.currentTimeMillis();
        LoggerUtil.info("Time Taken to Execute Detail Report (in ms) : " + (endTime - startTime));

        if (detailedReportResult == null) {
            LoggerUtil.info(Constants.NO_DETAILED_REPORT_FOUND_KEY);
            // AdapterException is thrown here without a throws clause, so it is unchecked; it ends
            // getRecordIDs before any record is listed.
            throw new AdapterException(Constants.NO_DETAILED_REPORT_FOUND_KEY);
        } else {
            LoggerUtil.info(Constants.DETAILED_REPORT_FOUND_KEY);
            LoggerUtil.info(Constants.DETAILED_REPORT_FOUND_KEY + " : " + detailedReportResult);
        }

        LoggerUtil.info(Constants.XSL_FILE_LOCATION_KEY + " : " + datFolderPath);
        // Transform the detailed report with the XSL file and map it to Issues
        Node issuesXML = XMLUtil.transformXMLResult(detailedReportResult, datFolderPath);
        final Issues issueList = (Issues) XMLUtil.getJavaObjectFromXML(XMLUtil.convertNodeToString(issuesXML), Issues.class);
        LoggerUtil.info(Constants.NO_OF_ISSUES_RETRIEVED_KEY + " : " + issueList.getIssueList().size());

        LoggerUtil.logMethodExit(this.getClass().getSimpleName(), Thread.currentThread().getStackTrace()[1].getMethodName());

        return issueList;
    } // createIssues end


    /**
     * To pick the latest BuildID from all the build IDs created for an application
     * whose results are ready, ordered by published date
     * @return String
     */
    public String getLatestBuildID() {
        long startTime, endTime;

        startTime = System.currentTimeMillis();
        // One getBuildList call plus one getBuildInfo call per build: ten builds mean eleven
        // requests.
        String buildListResult = this.connector.getBuildList(appid);
        endTime = System.currentTimeMillis();
        LoggerUtil.info("Time Taken to Execute getBuildList (in ms) : " + (endTime - startTime));

        final List<String> initialBuildIDs = APIUtil.getBuildIds(XMLUtil.getNodeList(buildListResult, Constants.BUILD));

        NavigableMap<Long, AnalysisUnit> buildAnalysisUnitCollection = new TreeMap<Long, AnalysisUnit>();
        AnalysisUnit analysisUnit;
        String buildInfoResult = null;

        for (String buildId : initialBuildIDs) {
            startTime = System.currentTimeMillis();
            buildInfoResult = this.connector.getBuildInfo(appid, buildId, null);
            endTime = System.currentTimeMillis();
            LoggerUtil.info("Time Taken to Execute getBuildInfo (in ms) : " + (endTime - startTime));

            // One missing build info aborts the whole lookup rather than skipping that build.
            if (buildInfoResult == null) throw new AdapterException(Constants.NO_BUILD_INFO_FOUND_KEY);

            analysisUnit = APIUtil.getAnalysisUnitObject(buildInfoResult, buildId);
            // Only builds whose status is Results Ready, in any case, are candidates.
            if (analysisUnit.getStatus().equalsIgnoreCase(Constants.RESULTS_READY)) {
                // Keyed by published time in seconds, so lastKey gives the newest; of two builds
                // published in the same second, the one seen last is kept. A non-numeric value
                // throws NumberFormatException.
                buildAnalysisUnitCollection.put(Long.parseLong(analysisUnit.getPublishedDateSec()), analysisUnit);
            }
        }
        // With no Results Ready build the map is empty and there is no latest build.
        if (buildAnalysisUnitCollection.isEmpty()) throw new AdapterException("Could not find any Results Ready build for this App ID");
        return buildAnalysisUnitCollection.get(buildAnalysisUnitCollection.lastKey()).getBuildId();
    } // getLatestBuildID end
}
