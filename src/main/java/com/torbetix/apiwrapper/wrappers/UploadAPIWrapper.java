/*
 * Wraps a set of remote API endpoints for applications, builds, file uploads, pre-scans, scans and
 * dynamic rescans, and each method returns the raw response body as a String. Each full-argument
 * method builds a fresh name/value map and adds only the non-null arguments, after passing them
 * through HttpUtility.urlEncode. It stores that map on the inherited webClient and then asks the
 * client to download from a relative endpoint path, or to post a file to one for uploads. Shorter
 * overloads fill their missing trailing arguments with null and delegate down to the longest
 * overload, so a null argument leaves that parameter out of the request. Sandbox listing and
 * creation, and team listing, are forwarded to a SandboxAPIWrapper and an AdminAPIWrapper, which
 * exist only after one of the two credential setup methods has run.
 */
package com.torbetix.apiwrapper.wrappers;

import com.torbetix.apiwrapper.AbstractAPIWrapper;
import com.torbetix.http.util.HttpUtility;

import java.io.IOException;
import java.util.HashMap;

/**
 * Declared final; the query parameters for each request go through the inherited webClient, and
 * the only fields here are the two helper wrappers.
 */
public final class UploadAPIWrapper extends AbstractAPIWrapper {
	/**
	 * Relative endpoint paths handed to the web client; most name the endpoint used by the method
	 * of matching name further down.
	 */
	public static final String BEGIN_PRE_SCAN_URI = "api/5.0/beginprescan.do";
	public static final String BEGIN_SCAN_URI = "api/5.0/beginscan.do";
	public static final String CREATE_APP_URI = "api/5.0/createapp.do";
	public static final String CREATE_BUILD_URI = "api/5.0/createbuild.do";
	public static final String CREATE_SANDBOX_URI = "api/5.0/createsandbox.do";
	public static final String DELETE_APP_URI = "api/5.0/deleteapp.do";
	public static final String DELETE_BUILD_URI = "api/5.0/deletebuild.do";
	public static final String GET_APP_INFO_URI = "api/5.0/getappinfo.do";
	public static final String GET_APP_LIST_URI = "api/5.0/getapplist.do";
	public static final String GET_BUILD_INFO_URI = "api/5.0/getbuildinfo.do";
	public static final String GET_BUILD_LIST_URI = "api/5.0/getbuildlist.do";
	public static final String GET_FILE_LIST_URI = "api/5.0/getfilelist.do";
	public static final String GET_POLICY_LIST_URI = "api/5.0/getpolicylist.do";
	public static final String GET_PRE_SCAN_RESULTS_URI = "api/5.0/getprescanresults.do";
	public static final String GET_SANDBOX_LIST_URI = "api/5.0/getsandboxlist.do";
	public static final String GET_TEAM_LIST_URI = "api/3.0/getteamlist.do";
	public static final String GET_VENDOR_LIST_URI = "api/5.0/getvendorlist.do";
	public static final String REMOVE_FILE_URI = "api/5.0/removefile.do";
	public static final String UPDATE_APP_URI = "api/5.0/updateapp.do";
	public static final String UPDATE_BUILD_URI = "api/5.0/updatebuild.do";
	public static final String UPLOAD_FILE_URI = "api/5.0/uploadfile.do";
	/**
	 * Used by dynamicRescan and submitDynamicRescan near the end of the class, which both go
	 * through downloadString like the other calls.
	 */
	public static final String DYNAMIC_RESCAN_URI = "api/5.0/rescandynamicscan.do";
	public static final String SUBMIT_DYNAMIC_RESCAN_URI =  "api/5.0/submitdynamicscan.do";

	/**
	 * Created and given credentials inside both setUp methods, and null until one of them runs, so
	 * createSandbox and getSandboxList throw NullPointerException if called first.
	 */
	private SandboxAPIWrapper sandboxAPIWrapper;
	/**
	 * Same lifecycle as sandboxAPIWrapper; getTeamList depends on it being set.
	 */
	private AdminAPIWrapper adminAPIWrapper;

	/**
	 * Setup the credentials used for authentication.
	 *
	 * @param username
	 *            The username to use.
	 * @param password
	 *            The password to use.
	 */
	@Override
	public void setUpCredentials(String username, String password) {
		// Sets up this object's own authentication through the parent before the helper wrappers
		// are built.
		super.setUpCredentials(username, password);

		// A new helper is created on every call rather than reusing the old one, so calling
		// setUpCredentials again replaces both helpers and each ends up holding the last pair
		// passed in.
		sandboxAPIWrapper = new SandboxAPIWrapper();
		sandboxAPIWrapper.setUpCredentials(username, password);

		// The admin helper gets the same username and password; without it getTeamList has nothing
		// to forward to.
		adminAPIWrapper = new AdminAPIWrapper();
		adminAPIWrapper.setUpCredentials(username, password);
	}

	/**
	 * Setup the API credentials used for authentication.
	 *
	 * @param apiID
	 *            The api id to use.
	 * @param apiKey
	 *            The api key to use.
	 */
	@Override
	public void setUpApiCredentials(String apiID, String apiKey) {
		// Mirrors setUpCredentials but with an API id and key; whichever setup method runs last
		// decides which credentials the two helpers hold.
		super.setUpApiCredentials(apiID, apiKey);

		// Rebuilt here too, so switching from username/password to API credentials discards
		// helpers that were set up with the other scheme.
		sandboxAPIWrapper = new SandboxAPIWrapper();
		sandboxAPIWrapper.setUpApiCredentials(apiID, apiKey);

		adminAPIWrapper = new AdminAPIWrapper();
		adminAPIWrapper.setUpApiCredentials(apiID, apiKey);
	}

	// Start of API method: beginprescan.do
	public String beginPreScan(String app_id) throws IOException {
		// Passes null for sandbox_id and auto_scan, and through the next overload null for
		// scan_all_nonfatal_top_level_modules too, so the request carries only app_id.
		return beginPreScan(app_id, null, null);
	}

	public String beginPreScan(String app_id, String sandbox_id) throws IOException {
		return beginPreScan(app_id, sandbox_id, null);
	}

	public String beginPreScan(String app_id, String sandbox_id, String auto_scan) throws IOException {
		return beginPreScan(app_id, sandbox_id, auto_scan, null);
	}

	/**
	 * All three shorter beginPreScan overloads end here, each step in the chain adding one null
	 * for a missing trailing argument.
	 */
	public String beginPreScan(String app_id, String sandbox_id,
							   String auto_scan, String scan_all_nonfatal_top_level_modules)
			throws IOException {

		// List for the hashmap's name/value pairs
		HashMap<String, Object> queryString = new HashMap<String, Object>();

		// Each optional argument is added only when non-null; for example beginPreScan("7", null,
		// "true") puts app_id and auto_scan into the map and leaves out sandbox_id and the modules
		// flag entirely rather than sending an empty value.
		if (app_id != null)
			queryString.put("app_id", HttpUtility.urlEncode(app_id));
		if (sandbox_id != null)
			queryString.put("sandbox_id", HttpUtility.urlEncode(sandbox_id));
		if (auto_scan != null)
			queryString.put("auto_scan", HttpUtility.urlEncode(auto_scan));
		if (scan_all_nonfatal_top_level_modules != null)
			queryString.put("scan_all_nonfatal_top_level_modules",
							HttpUtility.urlEncode(scan_all_nonfatal_top_level_modules));

		// The map must be stored on the shared client before downloadString runs, because that
		// call receives only the path and takes its parameters from the client; each call replaces
		// the map set by the previous one.
		webClient.queryString = queryString;
		return webClient.downloadString(BEGIN_PRE_SCAN_URI);
	}

	// End of API method: beginprescan.do

	// Start of API method: beginscan.do
	public String beginScan(String app_id, String modules,
							String scan_all_top_level_modules) throws IOException {
		// The beginScan overloads chain one level at a time, each adding a trailing null, until
		// the six-argument form builds the request.
		return beginScan(app_id, modules, scan_all_top_level_modules, null);
	}

	public String beginScan(String app_id, String modules,
							String scan_all_top_level_modules, String scan_selected_modules)
			throws IOException {
		return beginScan(app_id, modules, scan_all_top_level_modules,
						 scan_selected_modules, null);
	}

	public String beginScan(String app_id, String modules,
							String scan_all_top_level_modules, String scan_selected_modules,
							String scan_previously_selected_modules) throws IOException {
		return beginScan(app_id, modules, scan_all_top_level_modules,
						 scan_selected_modules, scan_previously_selected_modules, null);
	}

	/**
	 * Accepts several module-selection arguments side by side; whichever are non-null are sent as
	 * given, and nothing here checks that they agree with each other.
	 */
	public String beginScan(String app_id, String modules,
							String scan_all_top_level_modules, String scan_selected_modules,
							String scan_previously_selected_modules, String sandbox_id)
			throws IOException {

		// List for the hashmap's name/value pairs
		HashMap<String, Object> queryString = new HashMap<String, Object>();

		if (app_id != null)
			queryString.put("app_id", HttpUtility.urlEncode(app_id));
		if (modules != null)
			queryString.put("modules", HttpUtility.urlEncode(modules));
		if (scan_all_top_level_modules != null)
			queryString.put("scan_all_top_level_modules",
							HttpUtility.urlEncode(scan_all_top_level_modules));
		if (scan_selected_modules != null)
			queryString.put("scan_selected_modules",
							HttpUtility.urlEncode(scan_selected_modules));
		if (scan_previously_selected_modules != null)
			queryString
					.put("scan_previously_selected_modules",
						 HttpUtility.urlEncode(scan_previously_selected_modules));
		// sandbox_id is the last parameter and only the six-argument call can set it; every
		// shorter beginScan overload sends the request without a sandbox.
		if (sandbox_id != null)
			queryString.put("sandbox_id", HttpUtility.urlEncode(sandbox_id));

		webClient.queryString = queryString;
		return webClient.downloadString(BEGIN_SCAN_URI);
	}

	// End of API method: beginscan.do

	// Start of API method: createapp.do
	public String createApp(String app_name, String business_criticality)
			throws IOException {
		// Fills the other fourteen optional fields with null; business_criticality sits in the
		// fourth position of the full signature, so createApp("Shop", "High") sends only
		// app_name=Shop and business_criticality=High.
		return createApp(app_name, null, null, business_criticality, null,
						 null, null, null, null, null, null, null, null, null, null, null);
	}

	/**
	 * Sixteen optional text fields, each mapped one to one onto a query parameter of the same
	 * name; no value is checked here beyond the null test before encoding.
	 */
	public String createApp(String app_name, String description,
							String vendor_id, String business_criticality, String policy,
							String business_unit, String business_owner,
							String business_owner_email, String teams, String origin,
							String industry, String app_type, String deployment_type,
							String web_application, String archer_app_name, String tags)
			throws IOException {

		// List for the hashmap's name/value pairs
		HashMap<String, Object> queryString = new HashMap<String, Object>();

		// app_name is optional here too: a null name just omits the key and the request is still
		// sent.
		if (app_name != null)
			queryString.put("app_name", HttpUtility.urlEncode(app_name));
		if (description != null)
			queryString.put("description", HttpUtility.urlEncode(description));
		if (vendor_id != null)
			queryString.put("vendor_id", HttpUtility.urlEncode(vendor_id));
		if (business_criticality != null)
			queryString.put("business_criticality",
							HttpUtility.urlEncode(business_criticality));
		if (policy != null)
			queryString.put("policy", HttpUtility.urlEncode(policy));
		if (business_unit != null)
			queryString
					.put("business_unit", HttpUtility.urlEncode(business_unit));
		if (business_owner != null)
			queryString.put("business_owner",
							HttpUtility.urlEncode(business_owner));
		if (business_owner_email != null)
			queryString.put("business_owner_email",
							HttpUtility.urlEncode(business_owner_email));
		if (teams != null)
			queryString.put("teams", HttpUtility.urlEncode(teams));
		if (origin != null)
			queryString.put("origin", HttpUtility.urlEncode(origin));
		if (industry != null)
			queryString.put("industry", HttpUtility.urlEncode(industry));
		if (app_type != null)
			queryString.put("app_type", HttpUtility.urlEncode(app_type));
		if (deployment_type != null)
			queryString.put("deployment_type",
							HttpUtility.urlEncode(deployment_type));
		// web_application and vendor_id appear only in creation; updateApp has neither and instead
		// adds custom_field_name and custom_field_value.
		if (web_application != null)
			queryString.put("web_application",
							HttpUtility.urlEncode(web_application));
		if (archer_app_name != null)
			queryString.put("archer_app_name",
							HttpUtility.urlEncode(archer_app_name));
		if (tags != null)
			queryString.put("tags", HttpUtility.urlEncode(tags));

		webClient.queryString = queryString;
		return webClient.downloadString(CREATE_APP_URI);
	}

	// End of API method: createapp.do

	// Start of API method: createbuild.do
	public String createBuild(String app_id, String version) throws IOException {
		// Short form taking only an application id and a version; it goes through the seven- and
		// eight-argument forms and ends with sandbox_id and legacy_scan_engine both null.
		return createBuild(app_id, version, null, null, null, null, null, null);
	}

	public String createBuild(String app_id, String version, String platform,
			String platform_id, String lifecycle_stage,
			String lifecycle_stage_id, String launch_date) throws IOException {
		return createBuild(app_id, version, platform, platform_id,
				lifecycle_stage, lifecycle_stage_id, launch_date, null);
	}

	public String createBuild(String app_id, String version, String platform,
			String platform_id, String lifecycle_stage,
			String lifecycle_stage_id, String launch_date, String sandbox_id)
			throws IOException {
		return createBuild(app_id, version, platform, platform_id,
				lifecycle_stage, lifecycle_stage_id, launch_date, sandbox_id, null);
	}

	/**
	 * Final createBuild form, which the three shorter ones reach with trailing nulls.
	 */
	public String createBuild(String app_id, String version, String platform,
			String platform_id, String lifecycle_stage,
			String lifecycle_stage_id, String launch_date, String sandbox_id,
			String legacy_scan_engine) throws IOException {

		// List for the hashmap's name/value pairs
		HashMap<String, Object> queryString = new HashMap<String, Object>();

		// A null app_id means no app_id key at all, the same rule as every other field in this
		// method.
		if (app_id != null) {
			queryString.put("app_id", HttpUtility.urlEncode(app_id));
		}
		if (version != null) {
			queryString.put("version", HttpUtility.urlEncode(version));
		}
		if (platform != null) {
			queryString.put("platform", HttpUtility.urlEncode(platform));
		}
		if (platform_id != null) {
			queryString.put("platform_id", HttpUtility.urlEncode(platform_id));
		}
		if (lifecycle_stage != null) {
			queryString.put("lifecycle_stage",
					HttpUtility.urlEncode(lifecycle_stage));
		}
		if (lifecycle_stage_id != null) {
			queryString.put("lifecycle_stage_id",
					HttpUtility.urlEncode(lifecycle_stage_id));
		}
		if (launch_date != null) {
			queryString.put("launch_date", HttpUtility.urlEncode(launch_date));
		}
		if (sandbox_id != null) {
			queryString.put("sandbox_id", HttpUtility.urlEncode(sandbox_id));
		}
		if (legacy_scan_engine != null) {
			queryString.put("legacy_scan_engine", HttpUtility.urlEncode(legacy_scan_engine));
		}

		webClient.queryString = queryString;
		return webClient.downloadString(CREATE_BUILD_URI);
	}

	// End of API method: createbuild.do

	// Start of API method: createsandbox.do
	@Deprecated
	public String createSandbox(String app_id, String sandbox_name)
			throws IOException {
		// Pure delegation: this method adds no parameters or encoding of its own and returns the
		// sandbox helper's response unchanged; one of the setup methods must have run first.
		return sandboxAPIWrapper.createSandbox(app_id, sandbox_name);
	}

	// End of API method: createsandbox.do

	// Start of API method: deleteapp.do
	public String deleteApp(String app_id) throws IOException {
		// List for the hashmap's name/value pairs
		HashMap<String, Object> queryString = new HashMap<String, Object>();

		// With a null app_id the map stays empty and the request goes out with no parameters at
		// all.
		if (app_id != null)
			queryString.put("app_id", HttpUtility.urlEncode(app_id));

		webClient.queryString = queryString;
		return webClient.downloadString(DELETE_APP_URI);
	}

	// End of API method: deleteapp.do

	// Start of API method: deletebuild.do
	public String deleteBuild(String app_id) throws IOException {
		// Passing null for sandbox_id sends the request with no sandbox parameter.
		return deleteBuild(app_id, null);
	}

	public String deleteBuild(String app_id, String sandbox_id)
			throws IOException {
		// List for the hashmap's name/value pairs
		HashMap<String, Object> queryString = new HashMap<String, Object>();

		if (app_id != null) {
			queryString.put("app_id", HttpUtility.urlEncode(app_id));
		}
		if (sandbox_id != null) {
			queryString.put("sandbox_id", HttpUtility.urlEncode(sandbox_id));
		}

		webClient.queryString = queryString;
		return webClient.downloadString(DELETE_BUILD_URI);
	}

	// End of API method: deletebuild.do

	// Start of API method: getappinfo.do
	public String getAppInfo(String app_id) throws IOException {
		// List for the hashmap's name/value pairs
		HashMap<String, Object> queryString = new HashMap<String, Object>();

		if (app_id != null)
			queryString.put("app_id", HttpUtility.urlEncode(app_id));

		webClient.queryString = queryString;
		return webClient.downloadString(GET_APP_INFO_URI);
	}

	// End of API method: getappinfo.do

	// Start of API method: getapplist.do
	public String getAppList() throws IOException {
		// Leaves include_user_info out of the request rather than sending a default value.
		return getAppList(null);
	}

	public String getAppList(String include_user_info) throws IOException {
		// List for the hashmap's name/value pairs
		HashMap<String, Object> queryString = new HashMap<String, Object>();

		if (include_user_info != null)
			queryString.put("include_user_info",
					HttpUtility.urlEncode(include_user_info));

		webClient.queryString = queryString;
		return webClient.downloadString(GET_APP_LIST_URI);
	}

	// End of API method: getapplist.do

	// Start of API method: getbuildinfo.do
	public String getBuildInfo(String app_id) throws IOException {
		// Skips the two-argument overload and goes straight to the three-argument form with
		// build_id and sandbox_id both null.
		return getBuildInfo(app_id, null, null);
	}

	public String getBuildInfo(String app_id, String build_id)
			throws IOException {
		return getBuildInfo(app_id, build_id, null);
	}

	/**
	 * Every getBuildInfo overload ends here; with build_id null the request names only the
	 * application, plus the sandbox if one is given.
	 */
	public String getBuildInfo(String app_id, String build_id, String sandbox_id)
			throws IOException {
		// List for the hashmap's name/value pairs
		HashMap<String, Object> queryString = new HashMap<String, Object>();

		if (app_id != null)
			queryString.put("app_id", HttpUtility.urlEncode(app_id));
		if (build_id != null)
			queryString.put("build_id", HttpUtility.urlEncode(build_id));
		if (sandbox_id != null)
			queryString.put("sandbox_id", HttpUtility.urlEncode(sandbox_id));

		webClient.queryString = queryString;
		return webClient.downloadString(GET_BUILD_INFO_URI);
	}

	// End of API method: getbuildinfo.do

	// Start of API method: getbuildlist.do
	public String getBuildList(String app_id) throws IOException {
		return getBuildList(app_id, null);
	}

	public String getBuildList(String app_id, String sandbox_id)
			throws IOException {
		// List for the hashmap's name/value pairs
		HashMap<String, Object> queryString = new HashMap<String, Object>();

		if (app_id != null) {
			queryString.put("app_id", HttpUtility.urlEncode(app_id));
		}
		if (sandbox_id != null) {
			queryString.put("sandbox_id", HttpUtility.urlEncode(sandbox_id));
		}

		webClient.queryString = queryString;
		return webClient.downloadString(GET_BUILD_LIST_URI);
	}

	// End of API method: getbuildlist.do

	// Start of API method: getfilelist.do
	public String getFileList(String app_id) throws IOException {
		return getFileList(app_id, null, null);
	}

	public String getFileList(String app_id, String build_id)
			throws IOException {
		return getFileList(app_id, build_id, null);
	}

	/**
	 * build_id and sandbox_id narrow the request only when present; a null value sends no key
	 * rather than an empty one.
	 */
	public String getFileList(String app_id, String build_id, String sandbox_id)
			throws IOException {
		// List for the hashmap's name/value pairs
		HashMap<String, Object> queryString = new HashMap<String, Object>();

		if (app_id != null) {
			queryString.put("app_id", HttpUtility.urlEncode(app_id));
		}
		if (build_id != null) {
			queryString.put("build_id", HttpUtility.urlEncode(build_id));
		}
		if (sandbox_id != null) {
			queryString.put("sandbox_id", HttpUtility.urlEncode(sandbox_id));
		}

		webClient.queryString = queryString;
		return webClient.downloadString(GET_FILE_LIST_URI);
	}

	// End of API method: getfilelist.do

	// Start of API method: getpolicylist.do
	public String getPolicyList() throws IOException {
		// List for the hashmap's name/value pairs
		HashMap<String, Object> queryString = new HashMap<String, Object>();

		// The empty map is still assigned, which replaces any parameters an earlier call left on
		// the shared client, so none of them are carried into this parameterless request.
		webClient.queryString = queryString;
		return webClient.downloadString(GET_POLICY_LIST_URI);
	}

	// End of API method: getpolicylist.do

	// Start of API method: getprescanresults.do
	public String getPreScanResults(String app_id) throws IOException {
		// Mirrors getFileList: each missing trailing id becomes null and is left off the request.
		return getPreScanResults(app_id, null, null);
	}

	public String getPreScanResults(String app_id, String build_id)
			throws IOException {
		return getPreScanResults(app_id, build_id, null);
	}

	public String getPreScanResults(String app_id, String build_id,
									String sandbox_id) throws IOException {
		// List for the hashmap's name/value pairs
		HashMap<String, Object> queryString = new HashMap<String, Object>();

		if (app_id != null) {
			queryString.put("app_id", HttpUtility.urlEncode(app_id));
		}
		if (build_id != null) {
			queryString.put("build_id", HttpUtility.urlEncode(build_id));
		}
		if (sandbox_id != null) {
			queryString.put("sandbox_id", HttpUtility.urlEncode(sandbox_id));
		}

		webClient.queryString = queryString;
		return webClient.downloadString(GET_PRE_SCAN_RESULTS_URI);
	}

	// End of API method: getprescanresults.do

	// Start of API method: getsandboxlist.do
	@Deprecated
	public String getSandboxList(String app_id) throws IOException {
		// Forwarded to the sandbox helper; like createSandbox it needs a setup method to have run
		// first.
		return sandboxAPIWrapper.getSandboxList(app_id);
	}

	// End of API method: getsandboxlist.do

	// Start of API method: getteamlist.do
	public String getTeamList() throws IOException {
		// Forwarded to the admin helper, which must have been created by a setup method; this
		// object's own client and query map are not touched.
		return adminAPIWrapper.getTeamList();

	}
	// Start of API method: getvendorlist.do

	public String getVendorList() throws IOException {
		// List for the hashmap's name/value pairs
		HashMap<String, Object> queryString = new HashMap<String, Object>();

		// Same empty-map assignment as getPolicyList, for the same reason.
		webClient.queryString = queryString;
		return webClient.downloadString(GET_VENDOR_LIST_URI);
	}

	// End of API method: getvendorlist.do

	// Start of API method: removefile.do
	public String removeFile(String app_id, String file_id) throws IOException {
		return removeFile(app_id, file_id, null);
	}

	/**
	 * A null sandbox_id sends the removal request without a sandbox parameter.
	 */
	public String removeFile(String app_id, String file_id, String sandbox_id)
			throws IOException {
		// List for the hashmap's name/value pairs
		HashMap<String, Object> queryString = new HashMap<String, Object>();

		if (app_id != null) {
			queryString.put("app_id", HttpUtility.urlEncode(app_id));
		}
		if (file_id != null) {
			queryString.put("file_id", HttpUtility.urlEncode(file_id));
		}
		if (sandbox_id != null) {
			queryString.put("sandbox_id", HttpUtility.urlEncode(sandbox_id));
		}

		webClient.queryString = queryString;
		return webClient.downloadString(REMOVE_FILE_URI);
	}

	// End of API method: removefile.do

	// Start of API method: updateapp.do
	public String updateApp(String app_id, String business_criticality)
			throws IOException {
		// Sets every other field to null; business_criticality is again fourth, so updateApp("12",
		// "Medium") sends only app_id=12 and business_criticality=Medium and leaves the other
		// fifteen fields out of the request.
		return updateApp(app_id, null, null, business_criticality, null, null,
						 null, null, null, null, null, null, null, null, null, null,
						 null);
	}

	/**
	 * Seventeen parameters; compared with createApp it adds app_id, drops vendor_id and
	 * web_application, and ends with the custom field pair.
	 */
	public String updateApp(String app_id, String app_name,
							String description, String business_criticality, String policy,
							String business_unit, String business_owner,
							String business_owner_email, String teams, String origin,
							String industry, String app_type, String deployment_type,
							String archer_app_name, String tags, String custom_field_name,
							String custom_field_value) throws IOException {

		// List for the hashmap's name/value pairs
		HashMap<String, Object> queryString = new HashMap<String, Object>();

		if (app_id != null)
			queryString.put("app_id", HttpUtility.urlEncode(app_id));
		if (app_name != null)
			queryString.put("app_name", HttpUtility.urlEncode(app_name));
		if (description != null)
			queryString.put("description", HttpUtility.urlEncode(description));
		if (business_criticality != null)
			queryString.put("business_criticality",
							HttpUtility.urlEncode(business_criticality));
		if (policy != null)
			queryString.put("policy", HttpUtility.urlEncode(policy));
		if (business_unit != null)
			queryString
					.put("business_unit", HttpUtility.urlEncode(business_unit));
		if (business_owner != null)
			queryString.put("business_owner",
							HttpUtility.urlEncode(business_owner));
		if (business_owner_email != null)
			queryString.put("business_owner_email",
							HttpUtility.urlEncode(business_owner_email));
		if (teams != null)
			queryString.put("teams", HttpUtility.urlEncode(teams));
		if (origin != null)
			queryString.put("origin", HttpUtility.urlEncode(origin));
		if (industry != null)
			queryString.put("industry", HttpUtility.urlEncode(industry));
		if (app_type != null)
			queryString.put("app_type", HttpUtility.urlEncode(app_type));
		if (deployment_type != null)
			queryString.put("deployment_type",
							HttpUtility.urlEncode(deployment_type));
		if (archer_app_name != null)
			queryString.put("archer_app_name",
							HttpUtility.urlEncode(archer_app_name));
		if (tags != null)
			queryString.put("tags", HttpUtility.urlEncode(tags));
		// The custom field name and value are each tested on their own, so a caller can send one
		// without the other; nothing here pairs them.
		if (custom_field_name != null)
			queryString.put("custom_field_name",
							HttpUtility.urlEncode(custom_field_name));
		if (custom_field_value != null)
			queryString.put("custom_field_value",
							HttpUtility.urlEncode(custom_field_value));

		webClient.queryString = queryString;
		return webClient.downloadString(UPDATE_APP_URI);
	}

	// End of API method: updateapp.do

	// Start of API method: updatebuild.do
	public String updateBuild(String app_id) throws IOException {
		// Only app_id is sent; build_id, version, lifecycle_stage, launch_date and sandbox_id are
		// all null.
		return updateBuild(app_id, null, null, null, null, null);
	}

	public String updateBuild(String app_id, String build_id, String version,
							  String lifecycle_stage, String launch_date) throws IOException {
		return updateBuild(app_id, build_id, version, lifecycle_stage,
				launch_date, null);
	}

	/**
	 * Last updateBuild form; the five-argument overload passes null for sandbox_id, and the
	 * one-argument form passes null for all five others.
	 */
	public String updateBuild(String app_id, String build_id, String version,
							  String lifecycle_stage, String launch_date, String sandbox_id)
			throws IOException {

		// List for the hashmap's name/value pairs
		HashMap<String, Object> queryString = new HashMap<String, Object>();

		if (app_id != null) {
			queryString.put("app_id", HttpUtility.urlEncode(app_id));
		}
		if (build_id != null) {
			queryString.put("build_id", HttpUtility.urlEncode(build_id));
		}
		if (version != null) {
			queryString.put("version", HttpUtility.urlEncode(version));
		}
		if (lifecycle_stage != null) {
			queryString.put("lifecycle_stage",
					HttpUtility.urlEncode(lifecycle_stage));
		}
		if (launch_date != null) {
			queryString.put("launch_date", HttpUtility.urlEncode(launch_date));
		}
		if (sandbox_id != null) {
			queryString.put("sandbox_id", HttpUtility.urlEncode(sandbox_id));
		}

		webClient.queryString = queryString;
		return webClient.downloadString(UPDATE_BUILD_URI);
	}

	// End of API method: updatebuild.do

	// Start of API method: uploadfile.do
	public String uploadFile(String app_id, String file) throws IOException {
		return uploadFile(app_id, file, null, null);
	}

	public String uploadFile(String app_id, String file, String sandbox_id)
			throws IOException {
		return uploadFile(app_id, file, sandbox_id, null);
	}

	/**
	 * The file argument is not put into the query map; it is handed to webClient.uploadFile, while
	 * app_id, sandbox_id and save_as travel as query parameters.
	 */
	public String uploadFile(String app_id, String file, String sandbox_id,
			String save_as) throws IOException {

		// List for the hashmap's name/value pairs
		HashMap<String, Object> queryString = new HashMap<String, Object>();

		if (app_id != null) {
			queryString.put("app_id", HttpUtility.urlEncode(app_id));
		}
		if (sandbox_id != null) {
			queryString.put("sandbox_id", HttpUtility.urlEncode(sandbox_id));
		}
		if (save_as != null) {
			queryString.put("save_as", HttpUtility.urlEncode(save_as));
		}

		webClient.queryString = queryString;
		// Uses uploadFile instead of downloadString; as with downloadString, the query map set on
		// the line above must be in place before this call.
		return webClient.uploadFile(UPLOAD_FILE_URI, file);
	}

	// End of API method: uploadfile.do

    /**
     * Method to support older uploadfileasync calls.
     *
     * @param app_id  The id of the application to upload the file to.
     * @param file    The file to upload to the application.
     * @return The HTTP response returned from the API endpoint.
     * @throws IOException upon an I/O failure
     */
    @Deprecated
	String uploadFileAsync(String app_id, String file) throws IOException {
       // Package-private and deprecated; these variants send the same uploadfile.do request as
       // uploadFile, and this class has no separate asynchronous endpoint.
       return uploadFileAsync(app_id, file, null, null);
	}

    @Deprecated
    String uploadFileAsync(String app_id, String file, String sandbox_id)
            throws IOException {
        // Adds a null save_as and passes on to the four-argument variant.
        return uploadFileAsync(app_id, file, sandbox_id, null);
    }

    /**
     * Method to support older uploadfileasync calls.
     *
     * @param app_id  The id of the application to upload the file to.
     * @param file    The file to upload to the application.
     * @param sandbox_id The id of the sandbox the file should be uploaded to.
     * @param save_as a name to assign the file being uploaded
     * @return The HTTP response returned from the API endpoint.
     * @throws IOException upon an I/O failure
     */
    @Deprecated
    String uploadFileAsync(String app_id, String file, String sandbox_id,
            String save_as) throws IOException {
        // Delegates to the public uploadFile with all four arguments unchanged.
        return uploadFile(app_id, file, sandbox_id, save_as);
    }

	/**
	 * version is sent under the name scan_name rather than version, and flaw_only is sent only
	 * when it reads true.
	 */
	public String dynamicRescan(String app_id, String flaw_only,
								String version) throws IOException {

		// List for the hashmap's name/value pairs
		HashMap<String, Object> queryString = new HashMap<String, Object>();

		if (app_id != null) {
			queryString.put("app_id", HttpUtility.urlEncode(app_id));
		}
		// Only a case-insensitive match of True passes: "true" or "TRUE" is sent as given, while
		// "false", "yes" or null drop the key, so dynamicRescan("5", "false", "r2") sends just
		// app_id=5 and scan_name=r2.
		if (flaw_only != null && flaw_only.equalsIgnoreCase("True")) {
			queryString.put("flaw_only", HttpUtility.urlEncode(flaw_only));
		}
		if (version != null) {
			queryString.put("scan_name", HttpUtility.urlEncode(version));
		}

		webClient.queryString = queryString;
		return webClient.downloadString(DYNAMIC_RESCAN_URI);
	}

    /**
     * The camel-case parameters map to the query keys start_time and end_time, and the times are
     * passed through as strings with no format check here.
     */
    public String submitDynamicRescan(String app_id, String startTime, String endTime) throws IOException{

        // List for the hashmap's name/value pairs
        HashMap<String, Object> queryString = new HashMap<String, Object>();

           if (app_id != null) {
            queryString.put("app_id", HttpUtility.urlEncode(app_id));
        }
        // Either bound can be omitted; a null start or end time leaves its key off the request.
        if (startTime != null ) {
            queryString.put("start_time", HttpUtility.urlEncode(startTime));
        }
        if (endTime != null) {
            queryString.put("end_time", HttpUtility.urlEncode(endTime));
        }

        // Like every other request method, this replaces the client's query map, so the map from
        // any earlier call is gone before this request is sent.
        webClient.queryString = queryString;
        return webClient.downloadString(SUBMIT_DYNAMIC_RESCAN_URI);
    }

}
