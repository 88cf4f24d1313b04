package com.torbetix.hpalm.plugin.adapter.impl;

import com.hp.qc.synchronizer.adapters.core.FieldInfo;
import com.hp.qc.synchronizer.adapters.exceptions.AdapterException;
import com.hp.qc.synchronizer.adapters.exceptions.FatalAdapterException;
import com.hp.qc.synchronizer.adapters.spi.AttachmentHandler;
import com.hp.qc.synchronizer.adapters.spi.DefectTypeRecord;
import com.torbetix.hpalm.plugin.adapter.common.Constants;
import com.torbetix.hpalm.plugin.adapter.common.LoggerUtil;
import com.torbetix.hpalm.plugin.data.Issue;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * @brief Class is used to provide access to the associated record's data and operations.
 */
public class DefectRecord implements DefectTypeRecord {

    protected String id;                    // The record ID
    protected String version;               // The record version supported by this implementation
    private final Issue issue;

    /**
     * A constructor for DefectRecord
     * @param id    Issue ID
     * @param issueData Reference to the Data Object Class
     */
    public DefectRecord(final String id, final Issue issueData) {
        this.id = id;
        this.issue = issueData;

        LoggerUtil.info(Constants.ISSUE_KEY + " " + id + " " + Constants.IS_BEING_CREATED_KEY);
    }

    /**
     * Deleting is not supported; the call has no effect.
     */
    public void delete() throws AdapterException, FatalAdapterException
    {}

    /**
     * Values are chosen by each field's display name, and fields with any other display name are
     * left out of the map. Summary and Severity fall back to "Summary Not Found" and "3" when
     * empty, while Priority sends the severity as it is, empty included.
     */
    public Map<String, Object> fetchData(final Map<String, FieldInfo> fieldInfos)
    throws AdapterException, FatalAdapterException {

        Map<String, Object> dataList = new HashMap<String, Object>();
        for (Map.Entry<String, FieldInfo> entry : fieldInfos.entrySet()) {
            if (entry.getValue().getDisplayName().equals(Constants.SUMMARY)) {
                dataList.put(entry.getKey(), issue.getSummary().equals(Constants.EMPTY_STRING) ? Constants.SUMMARY_DEFAULT_VALUE : issue.getSummary());
            }
            else if (entry.getValue().getDisplayName().equals(Constants.SEVERITY)) {
                dataList.put(entry.getKey(), issue.getSeverity().equals(Constants.EMPTY_STRING) ? Constants.SEVERITY_DEFAULT_VALUE : issue.getSeverity());
            }
            else if (entry.getValue().getDisplayName().equals(Constants.PUBLISHED_DATE)) {
                dataList.put(entry.getKey(), getDateObject(issue.getPublishedDate()));
            }
            else if (entry.getValue().getDisplayName().equals(Constants.BUILDID)) {
                dataList.put(entry.getKey(), issue.getBuildid());
            }
            else if (entry.getValue().getDisplayName().equals(Constants.APPNAME)) {
                dataList.put(entry.getKey(), issue.getAppName());
            }
            else if (entry.getValue().getDisplayName().equals(Constants.REMEDIATION_STATUS)) {
                dataList.put(entry.getKey(), issue.getRemediationStatus());
            }
            else if (entry.getValue().getDisplayName().equals(Constants.PRIORITY)) {
                dataList.put(entry.getKey(), issue.getSeverity());
            }
            else if (entry.getValue().getDisplayName().equals(Constants.VERSION)) {
                dataList.put(entry.getKey(), issue.getAffectedVersions());
            }
            else if (entry.getValue().getDisplayName().equals(Constants.SUBMITTER)) {
                // Every record reports the same fixed submitter.
                dataList.put(entry.getKey(), Constants.SUBMITTER_DEFAULT_VALUE);
            }
            else if (entry.getValue().getDisplayName().equals(Constants.ISSUEID)) {
                // The id is sent as an Integer, so an id that is not a decimal number throws
                // NumberFormatException.
                dataList.put(entry.getKey(), Integer.parseInt(issue.getIssueId()));
            }
            else if (entry.getValue().getDisplayName().equals(Constants.DESCRIPTION)) {
                String description = formatDescription(issue.getDescription());
                dataList.put(entry.getKey(), description);
            }
        }

        return dataList;
    } // fetchData end


    public AttachmentHandler getAttachementHandler(String recordId)
    throws AdapterException, FatalAdapterException {
        // No attachments are offered for any record.
        return null;
    }

    /**
     * This method returns the ID of this record.
     *
     * @return the ID of this record
     */
    public String getID() {

        return this.id;
    }

    /**
     * This method returns the version of the record.
     *
     * @return the version of the record
     */
    public String getVersion() {

        return this.version;
    }

    /**
     * This method is to update the record. Updating is not supported, so
     * nothing is changed.
     *
     * @param fieldsMap values to updated in the record
     * @throws AdapterException
     * @throws FatalAdapterException
     */
    public void update(final Map<String, Object> fieldsMap)
    throws AdapterException, FatalAdapterException {
    }

    /**
     * This method accepts the dateString which is a published date in string format
     * and convert it to date object. The current date is returned if the string
     * is empty or cannot be parsed.
     *
     * @param dateString is a published date in string format
     * @return published date in Date object format
     */
    private Date getDateObject(final String dateString) {
        // US English so month and zone names parse the same whatever the default locale is.
        Locale locale = new Locale.Builder().setLanguage("en").setRegion("US").build();
        // A new formatter per call because SimpleDateFormat is not thread-safe. Expects a date, a
        // 24-hour time and a zone such as UTC.
        DateFormat dateFormatter = new SimpleDateFormat(Constants.PUBLISHED_DATE_FORMAT, locale);

        // Fallback for a null, empty or unparsable string, so the field is never sent without a
        // date.
        Date date = new Date();

        if (dateString != null && !dateString.equals(Constants.EMPTY_STRING)) {
            try {
                Date d = dateFormatter.parse(dateString);
                LoggerUtil.debug("Published Date : " + dateString);
                return d;
            } catch (ParseException e) {
                LoggerUtil.debug(e.getMessage());
                return date;
            }
        }

        return date;
    }

    /**
     * This method formats the description of flaws from the Torbetix Detailed Report API such that
     * backslashes are replaced with newlines before sending it to the ALM.
     * @param rawDescription Description as it is in the Raw format.
     * @return newline formatted description of flaws.
     */
    private String formatDescription(final String rawDescription) {
        // Each single backslash becomes one newline: a raw a\b becomes the two lines "a" and "b".
        return rawDescription.replace("\\", "\n");
    }
}
