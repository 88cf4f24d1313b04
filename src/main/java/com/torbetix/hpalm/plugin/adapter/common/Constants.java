/*
 * Holds the shared string constants of the adapter: XML tag and attribute names, date patterns,
 * column ids and their labels, filter and lifecycle labels, and log and error message text.
 * APIUtil reads node attributes through XMLUtil.getNodeAttributeValue under the names in the xml
 * tag group. It parses build dates with POLICY_UPDATE_DATE_FORMAT and returns MINUS_ONE when it
 * finds no match. LoggerUtil builds its start and exit lines from APPOSTROPHYS, STARTED and
 * EXITED, and prints LOGGER_SET_SUCCESSFULLY when a logger is installed.
 */
package com.torbetix.hpalm.plugin.adapter.common;

public final class Constants {

    /*Torbetix adapter name*/
    public static final String TORBETIX_ADAPTER = "Torbetix";
    public static final String TORBETIX_FLAW = "Torbetix Flaw";

    public static final String USERNAME = "Username";
    public static final String PASSWORD = "Password";

    public static final String FLAW = "Flaw";

    //column ids
    public static final String SUMMARY_ID = "summary";
    /**
     * Each lowercase id here has an upper-case label constant of matching name further down, for
     * example SUMMARY_ID "summary" beside SUMMARY "Summary".
     */
    public static final String SUBMITTER_ID = "submitter";
    public static final String PUBLISHED_DATE_ID = "publisheddate";
    public static final String SEVERITY_ID = "severity";
    public static final String DESCRIPTION_ID = "description";
    public static final String APPNAME_ID = "appname";
    public static final String REMEDIATION_STATUS_ID = "remediationstatus";
    public static final String VERSION_ID = "version";
    public static final String BUILDID_ID = "buildid";
    public static final String ISSUEID_ID = "issueid";
    public static final String PRIORITY_ID = "priority";

    //xml tag
    public static final String APP = "app";
    /**
     * findAppId reads both attributes from each app node and compares APP_NAME with String.equals,
     * so a name that differs only in letter case does not match.
     */
    public static final String APP_NAME = "app_name";
    public static final String APP_ID = "app_id";
    public static final String BUILD = "build";
    /**
     * findLatestBuildId and getBuildIds both read BUILD_ID from each build node, in the order of
     * the node list.
     */
    public static final String BUILD_ID = "build_id";
    public static final String RESULTS_READY = "Results Ready";
    /**
     * findLatestBuildId parses this attribute into milliseconds and uses them as map keys. Two
     * builds with the same time therefore keep only the later one in list order, because
     * HashMap.put overwrites the earlier entry.
     */
    public static final String POLICY_UPDATE_DATE = "policy_updated_date";
    /**
     * getAnalysisUnitObject reads only the first node with this tag. It copies ANALYSIS_TYPE,
     * BUILD_PUBLISHED_DATE, PUBLISHED_DATE_SEC and STATUS from that node into the AnalysisUnit.
     */
    public static final String ANALYSIS_UNIT = "analysis_unit";
    public static final String ANALYSIS_TYPE = "analysis_type";
    public static final String BUILD_PUBLISHED_DATE = "published_date";
    public static final String PUBLISHED_DATE_SEC = "published_date_sec";
    public static final String STATUS = "status";

    /**
     * Sentinel for "not found", as findAppId returns it.
     */
    public static final String MINUS_ONE = "-1";
    public static final String TRUE = "true";
    public static final String FALSE = "false";

    //date format
    public static final String PUBLISHED_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss z";
    /**
     * POLICY_UPDATE_DATE_FORMAT has a literal T and no zone field, so getDateObject reads the
     * value in the JVM's default time zone with an en-US locale. A build whose date is empty or
     * fails to parse gets the current time, so findLatestBuildId ranks it as the newest.
     */
    public static final String POLICY_UPDATE_DATE_FORMAT= "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * "Fixed" is also the third entry of REMEDIATION_STATUS_KEY.
     */
    public static final String CLOSED_STATUS = "Fixed";
    public static final String YES = "Y";

    //String format
    public static final String COMMA_WITH_POST_SPACE = ", ";
    public static final String AND = "and";
    public static final String EMPTY_STRING = "";
    public static final String SPACE = " ";
    public static final String FULL_STOP = ".";
    public static final String PIPE_WITH_PRE_POST_SPACE = " | ";
    public static final String PIPE = "|";
    public static final String COLON_WITH_PRE_POST_SPACE = " : ";
    public static final String ASTERISKS = "****";
    /**
     * The same newline separates the lines of LIFE_CYCLE_STAGE_KEY.
     */
    public static final String END_LINE = "\n";


    /**
     * ZERO to SIX span the range 0-6 named in FOUND_UNEXPECTED_VALUE_FOR_LIFE_CYCLE_STAGE. Each is
     * also a leading code in LIFE_CYCLE_STAGE_KEY, for example "4" before "Deployed (In Production
     * and actively developed)".
     */
    public static final String ZERO = "0";
    public static final String ONE = "1";
    public static final String TWO = "2";
    public static final String THREE = "3";
    public static final String FOUR = "4";
    public static final String FIVE = "5";
    public static final String SIX = "6";
    /**
     * ARROW reproduces the code->name joiner of LIFE_CYCLE_STAGE_KEY. APPOSTROPHYS joins the class
     * and method names in LoggerUtil's start and exit lines.
     */
    public static final String ARROW = "->";
    public static final String APPOSTROPHYS = "'s ";

    public static final String SUMMARY = "Summary";
    public static final String SUBMITTER = "Submitter";
    public static final String PUBLISHED_DATE = "Published Date";
    public static final String SEVERITY = "Severity";
    public static final String DESCRIPTION = "Description";

    public static final String ESTIMATED_FIX_TIME = "Estimated Fix Time";
    public static final String BUILDID = "Build Id";
    public static final String PRIORITY = "Priority";
    public static final String APPNAME = "App Name";
    public static final String ISSUEID = "Issue Id";
    public static final String REMEDIATION_STATUS = "Remediation Status";
    public static final String VERSION = "Version";

    /**
     * "3" is one of the six values listed in SEVERITY_KEY.
     */
    public static final String SEVERITY_DEFAULT_VALUE ="3";
    public static final String SUBMITTER_DEFAULT_VALUE = "hpalmadmin";
    public static final String SUMMARY_DEFAULT_VALUE = "Summary Not Found";
    /**
     * "Mitigated" is also the last entry of REMEDIATION_STATUS_KEY.
     */
    public static final String MITIGATED = "Mitigated";

    //XSL report contents
    //report path
    public static final String XSLFOLDERPATH = "xslt/";
    //report name
    public static final String XSLFILENAME = "DetailReport.xsl";
    //report header
    public static final String XMLREPLACEBLOCK1 = "xsi:schemaLocation=\"https://www.torbetix.com/schema/reports/export/1.0 https://analysiscenter.torbetix.com/resource/detailedreport.xsd\"";
    /**
     * XMLREPLACEBLOCK2 is a schemaLocation attribute that names only the local schema file.
     * XMLREPLACEBLOCK3 is the namespace alone, which is also the first of the two tokens inside
     * XMLREPLACEBLOCK1.
     */
    public static final String XMLREPLACEBLOCK2 = "xsi:schemaLocation=\"detailedreport.xsd\"";
    public static final String XMLREPLACEBLOCK3 = "https://www.torbetix.com/schema/reports/export/1.0";

    //Adapter File Contents
    public static final String ADAPTER_SETTINGS_FILE_NAME = "adapter_settings.properties";
    public static final String ADAPTER_DAT_FOLDER_PATH = "Adapter DAT Folder Path";
    
    //LOGGER text contents
    public static final String LOGGER_SETUP_COMPLETE="Logger set up complete";
    public static final String APPLICATION_NAME_KEY="Application Name";
    public static final String LIFE_CYCLE_STAGE="Life Cycle Stage";
    /**
     * The three missing-value messages share the same closing parenthesis, which lists all three
     * fields as mandatory.
     */
    public static final String APP_NAME_MISSING_KEY="The Application Name is missing. (Username, Password, and Application are mandatory)";
    public static final String ADDED_AS_CONN_PARAMS_KEY="are added as connection parameters";
    public static final String USERNAME_MISSING_KEY="The Username is missing. (Username, Password, and Application are mandatory)";
    public static final String PASSWORD_MISSING_KEY="The Password is missing. (Username, Password, and Application are mandatory)";
    public static final String FOUND_UNEXPECTED_VALUE_FOR_LIFE_CYCLE_STAGE="Found an unexpected value for Life Cycle Stage. Accepted value range is (0-6). Please check the tool tip for correct values";
    public static final String LIFE_CYCLE_STAGE_VALUE_NOT_NUMBER="Please select an integer (0 - 6) for life cycle stage";
    public static final String CONNECTION_SUCCESSFUL_KEY="Connection is Successful";
    /**
     * This text ends with no trailing space, while FOR_THE_APP_KEY begins with one, so anything
     * appended right after this text needs its own separator.
     */
    public static final String CONN_OK_AND_APP_ID_IS_KEY="The Connection is Successful. The Application ID is";
    public static final String FOR_THE_APP_KEY=" for the Application";
    public static final String APP_NOT_FOUND_KEY="Application not found or you are not permitted to access this application";
    public static final String FAILED_TO_CONNECT_KEY="Failed to connect due to";
    public static final String PROP_FILE_NOT_FOUND_KEY="Property File Not Found";
    public static final String ADAPTER_PROPERTY_KEY="Adapter Property";
    public static final String FETCH_FROM_DATE_KEY="Fetching records from last Synchronized Date";
    public static final String FILTER_CONDITIONS_KEY="Filter Conditions";
    public static final String FILTER_CONDITIONS_ALL_KEY="All flaws";
    public static final String FILTER_ONLY_UNMITIGATED_FLAWS_KEY="Only unmitigated flaws";
    public static final String FILTER_CONDITIONS_ONLY_FLAWS_AFFECTING_POLICY_KEY="Only flaws that violate policy";
    public static final String FILTER_CONDITIONS_LIFECYCLESTAGE_KEY_NOT_SPECIFIED="Not Specified";
    /**
     * The seven lifecycle labels, from NOT_SPECIFIED to CANNOT_DISCLOSE, match the names in
     * LIFE_CYCLE_STAGE_KEY for codes 0 through 6 in the same order.
     */
    public static final String FILTER_CONDITIONS_LIFECYCLESTAGE_KEY_IN_DEVELOPMENT="In Development (Pre-Alpha)";
    public static final String FILTER_CONDITIONS_LIFECYCLESTAGE_KEY_INTERNAL_OR_ALPHA_TESTING="Internal or Alpha Testing";
    public static final String FILTER_CONDITIONS_LIFECYCLESTAGE_KEY_EXTERNAL_OR_BETA_TESTING="External or Beta Testing";
    public static final String FILTER_CONDITIONS_LIFECYCLESTAGE_KEY_DEPLOYED="Deployed (In Production and actively developed)";
    public static final String FILTER_CONDITIONS_LIFECYCLESTAGE_KEY_MAINTENANCE="Maintenance (only bug fixes)";
    public static final String FILTER_CONDITIONS_LIFECYCLESTAGE_KEY_CANNOT_DISCLOSE="Cannot disclose";
    public static final String SYNC_FROM_BEGINNING_KEY="No Synchronization has performed before. Fetching records from the beginning";
    public static final String NO_OF_ISSUES_RETRIEVED_KEY="Number of issues retrieved from detailed report";
    public static final String XSL_FILE_LOCATION_KEY="XSL file location";
    public static final String NO_DETAILED_REPORT_FOUND_KEY="No Detailed Report Found";
    public static final String DETAILED_REPORT_FOUND_KEY="Detail Report Found";
    public static final String FIELDS_GENERATED_SUCCESSFULLY_KEY="fields generated successfully";
    public static final String MAX_NO_OF_FIELDS_KEY="Maximum number of fields to synchronization is";
    public static final String SOME_FIELDS_NOT_INCLUDED_KEY="Some of the fields may not be included in the schema";
    public static final String MAX_NO_OF_FILTERS_EXCEEDED_KEY="Number of filters exceed the maximum allowed. Some filters may not be used in the schema";
    public static final String ISSUE_KEY="Issue";
    public static final String IS_BEING_CREATED_KEY="is being created";
    public static final String NO_BUILD_INFO_FOUND_KEY="Could not receive any Build Info for this App ID";
    public static final String BUILD_INFO_KEY="Build Info";

    //VALUES
    public static final String TORBETIX_ADAPTER_VERSION_KEY = "1.5.0";

    /**
     * Both SEVERITY_KEY and PRIORITY_KEY hold six values, 0 to 5, separated by commas with no
     * spaces.
     */
    public static final String SEVERITY_KEY = "0,1,2,3,4,5";

    public static final String PRIORITY_KEY="0,1,2,3,4,5";

    /**
     * Splitting on commas gives six statuses. Splitting on spaces would break "Cannot Reproduce"
     * in two.
     */
    public static final String REMEDIATION_STATUS_KEY = "New,Open,Fixed,Reopened,Cannot Reproduce,Mitigated" ;

    /**
     * A header line is followed by seven lines, each written as code, ARROW and name, and every
     * line is separated by the newline that END_LINE holds.
     */
    public static final String LIFE_CYCLE_STAGE_KEY = "Life Cycle Stage : \n0->Not Specified\n1->In Development (Pre-Alpha)\n2->Internal or Alpha Testing\n3->External or Beta Testing\n4->Deployed (In Production and actively developed)\n5->Maintenance (only bug fixes)\n6->Cannot disclose";
    public static final String LOGGER_SET_SUCCESSFULLY = "The logger was set successfully";
    /**
     * EXITED and STARTED begin with a space so they can follow a method name directly.
     */
    public static final String EXITED = " exited...";
    public static final String STARTED = " started...";

    public static final String YES_KEY="yes";
    public static final String UNKNOWN_VALUE="Unknown";

    /**
     * Three %s slots. Given DEFAULT_USER_AGENT, TORBETIX_ADAPTER_VERSION_KEY and a JVM version of
     * 17 in that order, String.format gives TorbetixHPALMPlugin/1.5.0 (Java/17).
     */
    public static final String USERAGENT_HEADER_FORMAT = "%s/%s (Java/%s)";

    /**
     * Fills the first %s of USERAGENT_HEADER_FORMAT.
     */
    public static final String DEFAULT_USER_AGENT = "TorbetixHPALMPlugin";

}
