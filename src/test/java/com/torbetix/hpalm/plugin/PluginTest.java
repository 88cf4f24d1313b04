/*
 * Runs the plug-in's adapter as the synchronizer calls it. The factory creates the adapter, and
 * connect takes a user, a password and the application-name and life-cycle-stage parameters. The
 * connection then declares the Flaw entity, builds its schema, lists record ids under a filter and
 * fetches a record's fields by display name. Most tests use the platform server started once for
 * the class. Others feed IssueHelper fixed XML through FixedConnector, call XMLUtil and
 * TorbetixConnector directly, or read the User-Agent on a local server of their own.
 */
package com.torbetix.hpalm.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.qc.synchronizer.adapters.core.AdapterConnectionData;
import com.hp.qc.synchronizer.adapters.core.AdapterContext;
import com.hp.qc.synchronizer.adapters.core.AdapterLogger;
import com.hp.qc.synchronizer.adapters.core.BaseRecordDataOrderedSet;
import com.hp.qc.synchronizer.adapters.core.EntityType;
import com.hp.qc.synchronizer.adapters.core.FieldInfo;
import com.hp.qc.synchronizer.adapters.exceptions.AdapterException;
import com.hp.qc.synchronizer.adapters.spi.Adapter;
import com.hp.qc.synchronizer.adapters.spi.AdapterConnection;
import com.hp.qc.synchronizer.adapters.spi.DefectManager;
import com.hp.qc.synchronizer.schema.EntitySchemaBuilder;
import com.hp.qc.synchronizer.schema.EntityTypesBuilder;
import com.hp.qc.synchronizer.schema.FieldSchema;
import com.hp.qc.synchronizer.schema.ListFieldSchema;
import com.sun.net.httpserver.HttpServer;
import com.torbetix.hpalm.plugin.adapter.common.Constants;
import com.torbetix.hpalm.plugin.adapter.common.XMLUtil;
import com.torbetix.hpalm.plugin.adapter.impl.AdapterFactoryImpl;
import com.torbetix.hpalm.plugin.adapter.impl.DefectRecord;
import com.torbetix.hpalm.plugin.adapter.impl.IssueHelper;
import com.torbetix.hpalm.plugin.api.Connector;
import com.torbetix.hpalm.plugin.api.TorbetixConnector;
import com.torbetix.hpalm.plugin.data.CredentialsModel;
import com.torbetix.hpalm.plugin.data.Issue;
import com.torbetix.hpalm.plugin.data.Issues;
import com.torbetix.hpalm.plugin.data.PingResponse;
import com.torbetix.hpalm.plugin.exceptions.TorbetixAdapterException;
import com.torbetix.http.WebClient;

import java.io.File;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.PlatformServer;

/**
 * The plug-in, run the way the Synchronizer runs it, against the platform stand-in on the
 * port that src/test/resources/TorbetixJavaAPI.jar.config names.
 */
public class PluginTest {

	/**
	 * Accepted by the platform server; a different password yields an AdapterException whose
	 * message mentions 401.
	 */
	private static final String USER = "alm-sync";
	private static final String PASSWORD = "Secr3t!pass";
	/**
	 * Two applications the server knows; connect looks each one up by this name.
	 */
	private static final String BILLING = "Billing Portal";
	private static final String INVENTORY = "Inventory Service & Reports";

	private static HttpServer platform;

	@BeforeAll
	static void startPlatform() throws Exception {
		platform = PlatformServer.start(18734, new File("stubs/platform-data.xml"));
	}

	@AfterAll
	static void stopPlatform() {
		platform.stop(0);
	}

	private static Adapter adapter() {
		// A new adapter per call; the context takes the same resource path that IssueHelper and
		// transformXMLResult get below.
		return new AdapterFactoryImpl().createAdapter("Torbetix",
				new AdapterContext(new AdapterLogger(), "src/main/resources/dat/"));
	}

	private static AdapterConnection connect(String user, String password, String app, String stage) {
		// A LinkedHashMap keeps the application name before the stage, the order in which
		// getConnectionParams offers them.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("Application Name", app);
		params.put(Constants.LIFE_CYCLE_STAGE_KEY, stage);
		return adapter().connect(new AdapterConnectionData(user, password, params));
	}

	private static List<String> recordIds(AdapterConnection connection, String filter) {
		BaseRecordDataOrderedSet records = new BaseRecordDataOrderedSet();
		// Ids land in the set in the order the defect manager lists them, and the tests compare
		// them as ordered lists.
		connection.getDefectManager("Flaw").getRecordIDs(null, filter, records);
		return records.getIds();
	}

	private static String connectError(String user, String password, String app, String stage) {
		// Fails the test unless connect throws an AdapterException, and returns its message for
		// the caller to match.
		return assertThrows(AdapterException.class, () -> connect(user, password, app, stage)).getMessage();
	}

	@Test
	void offersTheTorbetixAdapter() {
		AdapterFactoryImpl factory = new AdapterFactoryImpl();
		assertEquals(List.of("Torbetix"), factory.getAdapterTypes());
		assertEquals("1.5.0", adapter().getVersion());
		assertNull(factory.createAdapter("Other", new AdapterContext(null, "src/main/resources/dat/")));
	}

	@Test
	void connectionParametersAreTheApplicationAndTheStage() {
		Map<String, String> params = adapter().getConnectionParams();
		// List.copyOf of the key set makes the key order part of the check; the defaults are an
		// empty name and stage 0.
		assertEquals(List.of("Application Name", Constants.LIFE_CYCLE_STAGE_KEY), List.copyOf(params.keySet()));
		assertEquals("", params.get("Application Name"));
		assertEquals("0", params.get(Constants.LIFE_CYCLE_STAGE_KEY));
	}

	@Test
	void connectsResolvingTheApplicationByName() {
		AdapterConnection connection = connect(USER, PASSWORD, BILLING, "0");
		assertTrue(connection.isConnected());
		connection.disconnect();
		assertFalse(connection.isConnected());
	}

	@Test
	void connectRefusesMissingValuesBadStagesAndFailedLogins() {
		// startsWith lets each message carry further text after the named field.
		assertTrue(connectError(USER, PASSWORD, "", "0").startsWith("The Application Name is missing."));
		assertTrue(connectError("", PASSWORD, BILLING, "0").startsWith("The Username is missing."));
		assertTrue(connectError(USER, "", BILLING, "0").startsWith("The Password is missing."));
		// A non-numeric stage and the stages 7 and -1 each get a fixed message, while 0 and 4 are
		// accepted elsewhere in these tests.
		assertEquals(Constants.LIFE_CYCLE_STAGE_VALUE_NOT_NUMBER, connectError(USER, PASSWORD, BILLING, "abc"));
		assertEquals(Constants.FOUND_UNEXPECTED_VALUE_FOR_LIFE_CYCLE_STAGE, connectError(USER, PASSWORD, BILLING, "7"));
		assertEquals(Constants.FOUND_UNEXPECTED_VALUE_FOR_LIFE_CYCLE_STAGE, connectError(USER, PASSWORD, BILLING, "-1"));
		// A refused login is wrapped with a prefix and still carries the 401 status in its text.
		String wrongPassword = connectError(USER, "wrong", BILLING, "0");
		assertTrue(wrongPassword.startsWith("Failed to connect due to : ") && wrongPassword.contains("401"), wrongPassword);
		// The login works but no application has this name, so the message opens with a success
		// phrase while connect still throws.
		assertEquals("Connection is Successful : Application not found or you are not permitted to access this application",
				connectError(USER, PASSWORD, "Unknown App", "0"));
	}

	@Test
	void declaresTheFlawEntityAndItsSchema() {
		AdapterConnection connection = connect(USER, PASSWORD, BILLING, "0");
		EntityTypesBuilder types = new EntityTypesBuilder();
		connection.declareEntityTypes(types);
		assertEquals(Map.of("Flaw", EntityType.DEFECT), types.getDeclaredTypes());

		EntitySchemaBuilder schema = new EntitySchemaBuilder();
		connection.buildEntitySchema(schema, "Flaw");
		StringBuilder fields = new StringBuilder();
		for (FieldSchema field : schema.getFields()) {
			// Every field must be read-only; the display name labels a failure.
			assertTrue(field.isReadonly(), field.getDisplayName());
			fields.append(field.getDisplayName()).append(':').append(field.getType()).append(':')
					.append(field.getRequiredLevel()).append(';');
		}
		// Name, type and required level of each field in declared order, so adding, dropping or
		// reordering a field changes this string.
		assertEquals("Summary:STRING:MANDATORY;Submitter:USER_LIST:MANDATORY;Published Date:DATE:MANDATORY;"
				+ "Severity:SINGLE_VAL_LIST:MANDATORY;Description:MEMO:OPTIONAL;App Name:STRING:OPTIONAL;"
				+ "Remediation Status:SINGLE_VAL_LIST:MANDATORY;Version:STRING:OPTIONAL;Build Id:STRING:RECOMMENDED;"
				+ "Issue Id:NUMBER:OPTIONAL;Priority:SINGLE_VAL_LIST:OPTIONAL;", fields.toString());
		assertEquals(List.of("0", "1", "2", "3", "4", "5"), listValues(schema, "Severity"));
		assertEquals(List.of("0", "1", "2", "3", "4", "5"), listValues(schema, "Priority"));
		assertEquals(List.of("New", "Open", "Fixed", "Reopened", "Cannot Reproduce", "Mitigated"),
				listValues(schema, "Remediation Status"));
		assertEquals(List.of("All flaws", "Only flaws that violate policy", "Only unmitigated flaws"), schema.getFilters());
	}

	private static List<String> listValues(EntitySchemaBuilder schema, String displayName) {
		// Returns the values of the first field with that name; a non-list field throws
		// ClassCastException and an unknown name an AssertionError naming it.
		for (FieldSchema field : schema.getFields())
			if (field.getDisplayName().equals(displayName))
				return ((ListFieldSchema) field).getValues();
		throw new AssertionError(displayName);
	}

	@Test
	void listsTheUnfixedFlawsOfTheLatestReadyBuild() {
		// Build 5002 is the newest Results Ready build; 5003 is newer but not ready, and 102 is Fixed.
		AdapterConnection connection = connect(USER, PASSWORD, BILLING, "0");
		// This is the order the manager lists them in, not sorted by id.
		assertEquals(List.of("101", "103", "104", "106", "105", "107"), recordIds(connection, "All flaws"));
	}

	@Test
	void listingAppliesTheFilterAndTheLifeCycleStage() {
		AdapterConnection billing = connect(USER, PASSWORD, BILLING, "0");
		// Both filters give subsequences of the All flaws list; unmitigated flaws add 105, which
		// violates no policy.
		assertEquals(List.of("101", "103", "104"), recordIds(billing, "Only flaws that violate policy"));
		assertEquals(List.of("101", "103", "104", "105"), recordIds(billing, "Only unmitigated flaws"));
		assertEquals(List.of("101", "103", "104", "106", "105", "107"), recordIds(billing, null));
		// Stage 4 lists nothing for this application, although the same stage lists flaws for the
		// other one.
		assertEquals(List.of(), recordIds(connect(USER, PASSWORD, BILLING, "4"), "All flaws"));
		// Its builds are listed newest first; the published seconds decide.
		AdapterConnection inventory = connect(USER, PASSWORD, INVENTORY, "4");
		assertEquals(List.of("202", "201", "206"), recordIds(inventory, "Only flaws that violate policy"));
	}

	@Test
	void listingFailsWithoutBuildInfoOrReport() {
		// One build whose info has a Static analysis unit in Results Ready status, an empty
		// published date and published seconds of 100.
		String buildList = "<buildlist><build build_id=\"1\" version=\"v1\" policy_updated_date=\"2026-01-01T00:00:00\"/></buildlist>";
		String buildInfo = "<buildinfo><build><analysis_unit analysis_type=\"Static\" published_date=\"\""
				+ " published_date_sec=\"100\" status=\"Results Ready\"/></build></buildinfo>";
		AdapterException noInfo = assertThrows(AdapterException.class,
				() -> new IssueHelper(new FixedConnector(buildList, null), "1", "src/main/resources/dat/").createIssues());
		// With no build info, the message names the build info, not the report.
		assertEquals("Could not receive any Build Info for this App ID", noInfo.getMessage());
		AdapterException noReport = assertThrows(AdapterException.class,
				() -> new IssueHelper(new FixedConnector(buildList, buildInfo), "1", "src/main/resources/dat/").createIssues());
		// With build info present, the report lookup runs, and FixedConnector's null report gives
		// this message.
		assertEquals("No Detailed Report Found", noReport.getMessage());
	}

	@Test
	void reportWithoutFlawsGivesNoIssuesAndBrokenXmlIsAnAdapterError() {
		// A report root with the namespace declarations from the Constants blocks, an app name and
		// a build id, but no flaw elements.
		String report = "<detailedreport xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns=\""
				+ Constants.XMLREPLACEBLOCK3 + "\" " + Constants.XMLREPLACEBLOCK1 + " app_name=\"A\" build_id=\"1\"/>";
		// Transformed with the resource path, turned back into a string and unmarshalled into
		// Issues; no flaws give an empty list rather than null.
		Issues issues = (Issues) XMLUtil.getJavaObjectFromXML(
				XMLUtil.convertNodeToString(XMLUtil.transformXMLResult(report, "src/main/resources/dat/")), Issues.class);
		assertEquals(0, issues.getIssueList().size());
		// An unclosed root element fails to parse and is raised as TorbetixAdapterException.
		assertThrows(TorbetixAdapterException.class, () -> XMLUtil.getNodeList("<applist>", "app"));
	}

	@Test
	void connectorGivesNullForErrorResponses() {
		CredentialsModel credentials = new CredentialsModel();
		credentials.setUsername(USER);
		credentials.setPassword(PASSWORD);
		TorbetixConnector connector = new TorbetixConnector(null, credentials);
		assertTrue(connector.getBuildInfo("1001", "5002", null).contains("Results Ready"));
		// Build 6002, the report of the not-ready build 5003 and application 9999 are all error
		// answers, each returned as null.
		assertNull(connector.getBuildInfo("1001", "6002", null));
		assertNull(connector.detailedReport("5003"));
		assertNull(connector.getBuildList("9999"));
		// A wrong password gives a failed ping whose message is the exception's message.
		PingResponse ping = connector.testAPIConnection(USER, "wrong", false);
		assertFalse(ping.isSuccessResponse());
		assertEquals(ping.getException().getMessage(), ping.getMessage());
	}

	@Test
	void readsEachFieldOfARecordByItsDisplayName() throws Exception {
		AdapterConnection connection = connect(USER, PASSWORD, BILLING, "0");
		DefectManager defects = connection.getDefectManager("Flaw");
		// The ids are listed before a single record is fetched by id.
		defects.getRecordIDs(null, "All flaws", new BaseRecordDataOrderedSet());
		// the report's first flaw has no id; the lookup passes over it
		Map<String, Object> data = defects.getRecordInterface("103").fetchData(fieldInfos());
		// Locale.US makes the pattern's zone name parse the same under any default locale.
		Date published = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z", Locale.US).parse("2026-02-20 12:45:00 UTC");
		assertEquals("Path Traversal", data.get("summary"));
		assertEquals("4", data.get("severity"));
		assertEquals("4", data.get("priority"));
		assertEquals(published, data.get("publisheddate"));
		assertEquals("File read from C:\ndata\nuploads\n joined with user input in ExportService.", data.get("description"));
		// assertEquals boxes 103 as Integer, so the issue id must be an Integer, not a Long or a
		// String.
		assertEquals(103, data.get("issueid"));
		assertEquals("hpalmadmin", data.get("submitter"));
		assertEquals("5002", data.get("buildid"));
		assertEquals(BILLING, data.get("appname"));
		assertEquals("New", data.get("remediationstatus"));
		assertEquals("2026-02-20 release", data.get("version"));
		// Eleven keys: exactly the fields asked for, nothing more.
		assertEquals(11, data.size());
	}

	@Test
	void recordFallsBackForEmptySummarySeverityAndBadDates() {
		Issue issue = new Issue();
		// An empty summary and severity and an unparsable date set up each fallback; priority is
		// left unset.
		issue.setSummary("");
		issue.setSeverity("");
		issue.setPublishedDate("not a date");
		issue.setIssueId("1");
		issue.setDescription("");
		long before = System.currentTimeMillis();
		Map<String, Object> data = new DefectRecord("1", issue).fetchData(fieldInfos());
		// The fallbacks are a fixed summary text, severity 3, an empty priority and a date no
		// earlier than just before fetchData.
		assertEquals("Summary Not Found", data.get("summary"));
		assertEquals("3", data.get("severity"));
		assertEquals("", data.get("priority"));
		assertTrue(((Date) data.get("publisheddate")).getTime() >= before);
	}

	private static Map<String, FieldInfo> fieldInfos() {
		// Keys are the record's internal field names; the FieldInfo values carry the display names
		// the record matches on.
		Map<String, FieldInfo> infos = new LinkedHashMap<String, FieldInfo>();
		String[][] fields = { { "summary", "Summary" }, { "severity", "Severity" }, { "priority", "Priority" },
				{ "publisheddate", "Published Date" }, { "description", "Description" }, { "issueid", "Issue Id" },
				{ "submitter", "Submitter" }, { "buildid", "Build Id" }, { "appname", "App Name" },
				{ "remediationstatus", "Remediation Status" }, { "version", "Version" } };
		for (String[] field : fields)
			infos.put(field[0], new FieldInfo(field[1]));
		return infos;
	}

	@Test
	void answersTheSynchronizersOtherCalls() {
		AdapterConnection connection = connect(USER, PASSWORD, BILLING, "0");
		DefectManager defects = connection.getDefectManager("Flaw");
		long before = System.currentTimeMillis();
		// The endpoint time is the current time, checked as no earlier than a moment before the
		// call.
		assertTrue(defects.getEndpointTime().getTime() >= before);
		assertNull(defects.checkEndpointParams(Map.of()));
		assertNull(defects.create(Map.of()));
		// Flaws are read-only here: create returns null, and no create, update or delete
		// permission is granted.
		assertFalse(connection.hasCreatePermissions("Flaw") || connection.hasUpdatePermissions("Flaw")
				|| connection.hasDeletePermissions("Flaw"));
		assertNull(connection.getRequirementManager("Flaw"));
	}

	@Test
	void requestsNameThePluginInTheirUserAgent() throws Exception {
		AtomicReference<String> userAgent = new AtomicReference<String>();
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		// Records the User-Agent and answers with the two bytes "<a", which are not XML;
		// downloadString still returns without failing.
		server.createContext("/", exchange -> {
			userAgent.set(exchange.getRequestHeaders().getFirst("User-Agent"));
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("<a".getBytes());
			exchange.close();
		});
		server.start();
		try {
			WebClient client = new WebClient();
			client.baseAddress = "http://localhost:" + server.getAddress().getPort() + "/";
			client.downloadString("api/5.0/getapplist.do");
		} finally {
			server.stop(0);
		}
		// The agent names the plug-in and its version, then the running Java version from the
		// java.version property.
		assertEquals("TorbetixHPALMPlugin/1.5.0 (Java/" + System.getProperty("java.version") + ")", userAgent.get());
	}

	/** Answers with fixed XML, null standing for a failed call, as TorbetixConnector gives it. */
	private static final class FixedConnector implements Connector {
		private final String buildList;
		private final String buildInfo;

		FixedConnector(String buildList, String buildInfo) {
			this.buildList = buildList;
			this.buildInfo = buildInfo;
		}

		/**
		 * Throws, so a call to the ping cannot quietly succeed.
		 */
		public PingResponse testAPIConnection(String userName, String userPassword, boolean isApiCredential) {
			throw new UnsupportedOperationException();
		}

		public String getBuildInfo(String app_id, String build_id, String sandbox_id) {
			return buildInfo;
		}

		public String getBuildList(String app_id_String) {
			return buildList;
		}

		public String detailedReport(String build_id_String) {
			// Always null, the value TorbetixConnector gives for a failed call, so any listing
			// that reaches the report step ends in the missing-report error.
			return null;
		}
	}
}
