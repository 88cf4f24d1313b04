package com.torbetix.hpalm.plugin.adapter.impl;

import com.hp.qc.synchronizer.adapters.core.AdapterConnectionData;
import com.hp.qc.synchronizer.adapters.core.BaseRecordDataOrderedSet;
import com.hp.qc.synchronizer.adapters.exceptions.AdapterException;
import com.hp.qc.synchronizer.adapters.spi.DefectManager;
import com.hp.qc.synchronizer.adapters.spi.DefectTypeRecord;
import com.torbetix.hpalm.plugin.adapter.common.APIUtil;
import com.torbetix.hpalm.plugin.adapter.common.Constants;
import com.torbetix.hpalm.plugin.adapter.common.LoggerUtil;
import com.torbetix.hpalm.plugin.data.Issue;
import com.torbetix.hpalm.plugin.data.Issues;

import java.util.Date;
import java.util.Map;

/**
 * DefectManagerImpl class implements DefectManager interface.
 * It supports two functionalities.
 * 1. Filling up the records set for the initial Synchronization.
 * 2. Give access to the record and operations on it.
 */
public class DefectManagerImpl extends AbstractRecordManagerImpl implements DefectManager {
    /**
     * Filled by getRecordIDs and read by getRecordInterface, so a record can only be looked up
     * after a listing has run. Each listing replaces the previous list.
     */
    private Issues issueList;
    /**
     * These flags live on the instance, not the call; getRecordIDs resets both for each issue
     * before evaluating it.
     */
    private boolean lifeCycleStageCondition = true;
    private boolean filterCondition = true;

    // to access Life cycle stage value specified in the sync options
    private final AdapterConnectionData connData;

    /**
     * A two arguments constructor for DefectManagerImpl
     *
     * @param torbetixIssueHelper Instance of the IssueHelper calls to add new records during Synchronization
     * @param adapterConnData   Connection Data of the Adapter
     */
    public DefectManagerImpl(final IssueHelper torbetixIssueHelper, final AdapterConnectionData adapterConnData) {

        this.issueHelper = torbetixIssueHelper;
        this.connData = adapterConnData;
    } // constructor end


    /**
     * Used to check the endpoint parameters.
     * These parameters are used by RecordManager to verify if the synchronization
     * can be started with these parameters.
     *
     * @param endpointParams set of endpoints parameters
     * @return null - the check is not done.
     */
    @Override
    public String checkEndpointParams(final Map<String, String> endpointParams) {
        LoggerUtil.logMethodStart(this.getClass().getSimpleName(), Thread.currentThread().getStackTrace()[1].getMethodName());

        LoggerUtil.logMethodExit(this.getClass().getSimpleName(), Thread.currentThread().getStackTrace()[1].getMethodName());
        // Returning null reports no problem, so every parameter map is accepted without
        // inspection.
        return null;
    } // checkEndpointParams end


    /**
     * This method retrieves the endpoint time. This is crucial for the
     * RecordManager to decide the synchronization status and thereby declaring deletion
     * implicitly.
     *
     * @return the endpoint server time
     */
    @Override
    public Date getEndpointTime() {
        LoggerUtil.logMethodStart(this.getClass().getSimpleName(), Thread.currentThread().getStackTrace()[1].getMethodName());

        // Taken from this process's clock; no remote call is made to obtain it.
        Date date = new Date();
        LoggerUtil.debug("The Endpoint Time is: " + date);
        return date;
    }


    /**
     * This method sets the endpoint parameters retrieved from the
     * DefectRecordManager.getEndpointParams()
     * These endpoint parameters are useful to build the endpoint server context.
     *
     * @param endpointParams
     */
    @Override
    public void setEndpointParams(final Map<String, String> endpointParams) {
        LoggerUtil.logMethodStart(this.getClass().getSimpleName(), Thread.currentThread().getStackTrace()[1].getMethodName());

        LoggerUtil.logMethodExit(this.getClass().getSimpleName(), Thread.currentThread().getStackTrace()[1].getMethodName());
    }


    /**
     * This method is to create a new record in the endpoint from the
     * provided input. Creating records is not supported, so no record is created.
     *
     * @param fieldsMap the input map
     * @return null
     */
    @Override
    public DefectTypeRecord create(final Map<String, Object> fieldsMap) {
        LoggerUtil.logMethodStart(this.getClass().getSimpleName(), Thread.currentThread().getStackTrace()[1].getMethodName());

        LoggerUtil.logMethodExit(this.getClass().getSimpleName(), Thread.currentThread().getStackTrace()[1].getMethodName());
        // No record is created; callers receive null for any input.
        return null;
    }

    /**
     * This method lists the IDs of the records that needs to be synchronized.
     * Issues that are Fixed, that do not match the configured life cycle stage
     * or that do not match the selected filter are excluded.
     * <p>
     * The result is provided by filling the BaseRecordDataOrderedSet.
     * <p>
     * The method is called multiple times by the adapter (from many threads). This
     * requires external synchronization.
     *
     * @param sinceLastSyncDate the previous synchronization time (or null for first time)
     * @param filterName        the filter name
     * @param baseRecordDataOrderedSet      The ordered set for records
     * @throws AdapterException
     */
    public void getRecordIDs(
            final Date sinceLastSyncDate,
            final String filterName,
            final BaseRecordDataOrderedSet baseRecordDataOrderedSet) throws AdapterException {
        LoggerUtil.logMethodStart(this.getClass().getSimpleName(), Thread.currentThread().getStackTrace()[1].getMethodName());

        LoggerUtil.info(Constants.FILTER_CONDITIONS_KEY + " : " + filterName);
        if (sinceLastSyncDate != null) {
            LoggerUtil.debug(Constants.FETCH_FROM_DATE_KEY + " : " + sinceLastSyncDate);
        } else {
            LoggerUtil.debug(Constants.SYNC_FROM_BEGINNING_KEY);
        }

        // The whole detailed report of the latest build is fetched on every call;
        // sinceLastSyncDate is only logged and does not narrow it. An AdapterException from
        // createIssues ends the call before any record is added.
        issueList = this.issueHelper.createIssues();

        if (issueList != null) {
            for (Issue issue : issueList.getIssueList()) {
                // Ignore the issue if id is not found
                if (issue.getIssueId() == null) {
                    continue;
                }

                // set condition to true before filtering
                lifeCycleStageCondition = true;
                filterCondition = true;

                // if issue has null value for remediation status replace it with empty string to avoid null pointer exception
                issue.setRemediationStatus(APIUtil.ifNullThenReturnEmptyString(issue.getRemediationStatus()));

                // if issue has null value for affects policy, replace it with empty string to avoid null pointer exception
                issue.setAffectsPolicyCompliance(APIUtil.ifNullThenReturnEmptyString(issue.getAffectsPolicyCompliance()));

                // Exclude flaws that have been Fixed during Sync operation
                if (issue.getRemediationStatus().equalsIgnoreCase(Constants.CLOSED_STATUS)) continue;

                // check for Life Cycle stage value
                lifeCycleStageCondition = isLifeCycleStageMatching(issue);

                // Filtering on the issue object to determine whether to include or exclude for synchronization
                if (filterName != null) {
                    // These are the filters added in SchemaBuilder.buildFilterSchema. An unknown
                    // name, like a null one, lets every issue through.
                    switch (filterName) {
                        case Constants.FILTER_CONDITIONS_ALL_KEY -> filterCondition = true;
                        case Constants.FILTER_CONDITIONS_ONLY_FLAWS_AFFECTING_POLICY_KEY -> {
                            // Boolean.valueOf is true only for the text "true" in any case, so
                            // "TRUE" counts but "yes" or "" do not. Example: affects policy "true"
                            // with status "Mitigated" gives false, and the issue is left out.
                            filterCondition = Boolean.valueOf(issue.getAffectsPolicyCompliance().toLowerCase())
                                    && !issue.getRemediationStatus().equalsIgnoreCase(Constants.MITIGATED);
                        }
                        case Constants.FILTER_ONLY_UNMITIGATED_FLAWS_KEY -> {
                            // Mitigated is compared ignoring case; an empty status counts as
                            // unmitigated.
                            filterCondition = !issue.getRemediationStatus().equalsIgnoreCase(Constants.MITIGATED);
                        }
                        default -> filterCondition = true;
                    }
                } else filterCondition = true;

                // An issue is listed only if it has an id, is not Fixed, matches the configured
                // life cycle stage and passes the filter.
                if (lifeCycleStageCondition && filterCondition) {
                    // Adds are serialised on the set itself because the same set may be filled
                    // from several threads.
                    synchronized (baseRecordDataOrderedSet) {
                        // The version string is the current time in milliseconds, so it differs on
                        // every listing whether or not the issue changed.
                        baseRecordDataOrderedSet.add(issue.getIssueId(), String.valueOf(System.currentTimeMillis()));
                    }
                }
            }
        }
        LoggerUtil.logMethodExit(this.getClass().getSimpleName(), Thread.currentThread().getStackTrace()[1].getMethodName());
    } // getRecordIDs end


    /**
     * This method has been implemented to receive a record from the Torbetix Detailed Report API
     *
     * @param id The given id of the qualifying record
     * @return a record with fetched data from Torbetix Detailed Report API based on ID
     */
    public DefectTypeRecord getRecordInterface(final String id) {
        LoggerUtil.logMethodStart(this.getClass().getSimpleName(), Thread.currentThread().getStackTrace()[1].getMethodName());

        // loop through issue object to find matching Id
        Issue matchingIssue = null;
        // Relies on issueList from the last getRecordIDs call. If no issue has this id, the record
        // is built with a null issue.
        for (Issue issue : issueList.getIssueList()) {
            // An issue without an id, which the listing skipped, matches no id.
            if (id.equals(issue.getIssueId())) {
                matchingIssue = issue;
                break;
            }
        }

        // create record
        DefectTypeRecord defectTypeRecord = new DefectRecord(id, matchingIssue);
        LoggerUtil.logMethodExit(this.getClass().getSimpleName(), Thread.currentThread().getStackTrace()[1].getMethodName());
        return defectTypeRecord;
    } // getRecordInterface end


    /**
     * This method is to implement filling up of the issue object
     * @param issue the given object
     * @return null
     */
    @Override
    protected DefectTypeRecord createRecord(final Issue issue) {
        LoggerUtil.logMethodStart(this.getClass().getSimpleName(), Thread.currentThread().getStackTrace()[1].getMethodName());

        // Returns null for every issue; records are built in getRecordInterface instead.
        return null;
    }


    /**
     * This method tests if the life cycle stage value of the application matches the life cycle stage value specified in sync options
     * @param issueToTest
     * @return
     */
    private boolean isLifeCycleStageMatching(Issue issueToTest) {
        // The property is looked up by its full label, the key of AdapterImpl.getConnectionParams.
        String lifeCycleStage = connData.getPropertyByName(Constants.LIFE_CYCLE_STAGE_KEY);

        String lifeCycleStageString = Constants.FILTER_CONDITIONS_LIFECYCLESTAGE_KEY_NOT_SPECIFIED;

        // @formatter:off
        switch (lifeCycleStage) {
            // A null property value makes this switch throw NullPointerException. Any other value
            // outside "0" to "6", such as "7" or "", maps to Not Specified.
            case Constants.ZERO -> lifeCycleStageString = Constants.FILTER_CONDITIONS_LIFECYCLESTAGE_KEY_NOT_SPECIFIED;
            case Constants.ONE -> lifeCycleStageString = Constants.FILTER_CONDITIONS_LIFECYCLESTAGE_KEY_IN_DEVELOPMENT;
            case Constants.TWO -> lifeCycleStageString = Constants.FILTER_CONDITIONS_LIFECYCLESTAGE_KEY_INTERNAL_OR_ALPHA_TESTING;
            case Constants.THREE -> lifeCycleStageString = Constants.FILTER_CONDITIONS_LIFECYCLESTAGE_KEY_EXTERNAL_OR_BETA_TESTING;
            // The comparison below ignores case; for example property "4" matches an issue whose
            // stage is "deployed (in production and actively developed)".
            case Constants.FOUR -> lifeCycleStageString = Constants.FILTER_CONDITIONS_LIFECYCLESTAGE_KEY_DEPLOYED;
            case Constants.FIVE -> lifeCycleStageString = Constants.FILTER_CONDITIONS_LIFECYCLESTAGE_KEY_MAINTENANCE;
            case Constants.SIX -> lifeCycleStageString = Constants.FILTER_CONDITIONS_LIFECYCLESTAGE_KEY_CANNOT_DISCLOSE;
            default -> lifeCycleStageString = Constants.FILTER_CONDITIONS_LIFECYCLESTAGE_KEY_NOT_SPECIFIED;
        }
        // @formatter:on

        return issueToTest.getLifeCycleStage().equalsIgnoreCase(lifeCycleStageString);
    }
}
