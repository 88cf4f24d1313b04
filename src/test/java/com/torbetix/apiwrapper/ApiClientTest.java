/*
 * Drives the API wrappers and WebClient over real HTTP. A platform server started once for the
 * class answers from a data file, and some tests start their own loopback servers. Calls the
 * platform server has no data for come back as an echo element, which echo() turns into an Echo. A
 * test can then check the endpoint, API version, byte count and parameters that a call sent. Tests
 * that change WebClient's static settings or the default Authenticator restore them in finally
 * blocks.
 */
package com.torbetix.apiwrapper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.torbetix.apiwrapper.wrappers.AdminAPIWrapper;
import com.torbetix.apiwrapper.wrappers.MitigationAPIWrapper;
import com.torbetix.apiwrapper.wrappers.ResultsAPIWrapper;
import com.torbetix.apiwrapper.wrappers.SandboxAPIWrapper;
import com.torbetix.apiwrapper.wrappers.UploadAPIWrapper;
import com.torbetix.http.WebClient;
import com.torbetix.http.WebRequestHandlerImpl;
import com.torbetix.http.events.UploadFileCompletedEventArgs;
import com.torbetix.http.events.UploadProgressChangedEventArgs;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.bind.DatatypeConverter;
import javax.xml.parsers.DocumentBuilderFactory;

import static org.junit.jupiter.api.Assertions.*;

class ApiClientTest
{
	/**
	 * Accepted by the platform server; any other password gets a 401, which the wrappers raise as
	 * IOException.
	 */
	private static final String USER = "alm-sync";
	private static final String PASSWORD = "Secr3t!pass";
	/**
	 * An id and hex key that setUpApiCredentials accepts; an id with a space, a non-hex key or an
	 * empty key is refused.
	 */
	private static final String API_ID = "532581b89e5a9d4fa74e2ce50dd95764";
	private static final String API_KEY = "b05fc0d95a2cf89cea6bb8c9e810af44696bf9bafb6e94d396dbd3e12ac2e735ff8540056756915d39597a1e61e506340754726f4a493a445b29f41b57d13507";

	private static HttpServer platform;

	@BeforeAll
	static void startPlatform() throws IOException {
		// The wrappers' base address must reach this server; the proxy test's expected URLs show
		// it as localhost on this port.
		platform = standin.PlatformServer.start(18734, new File("stubs/platform-data.xml"));
	}

	@AfterAll
	static void stopPlatform() {
		platform.stop(0);
	}

	// the stand-in's answer to a call it has no data for
	private record Echo(String endpoint, String version, String bytes, Map<String, String> params) {}

	/**
	 * Parses UTF-8 text into a DOM and returns the root; malformed XML throws and fails the
	 * calling test.
	 */
	private static Element parse(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
	}

	/**
	 * The whole response is the assertion message, so a wrong root shows what came back. A
	 * repeated param name keeps only its last value, and a missing attribute reads as an empty
	 * string.
	 */
	private static Echo echo(String xml) throws Exception {
		Element root = parse(xml);
		assertEquals("echo", root.getTagName(), xml);
		Map<String, String> params = new LinkedHashMap<String, String>();
		NodeList list = root.getElementsByTagName("param");
		for(int i = 0; i < list.getLength(); i++) {
			params.put(((Element)list.item(i)).getAttribute("name"), list.item(i).getTextContent());
		}
		return new Echo(root.getAttribute("endpoint"), root.getAttribute("version"), root.getAttribute("bytes"), params);
	}

	private static <T extends AbstractAPIWrapper> T withUser(T wrapper) {
		wrapper.setUpCredentials(USER, PASSWORD);
		return wrapper;
	}

	// a loopback HTTP server on a free port
	private static HttpServer serve(HttpHandler handler) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", handler);
		server.start();
		return server;
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException {
		// Drains the request body first, so no reply goes out before the client's body has been
		// read.
		exchange.getRequestBody().readAllBytes();
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		// An empty body gives length 0, which HttpServer treats as chunked; closing the stream at
		// once ends it with no data.
		exchange.sendResponseHeaders(status, bytes.length);
		try(OutputStream out = exchange.getResponseBody()) { out.write(bytes); }
	}

	@Test
	void uploadCallSendsItsParameters() throws Exception {
		UploadAPIWrapper upload = withUser(new UploadAPIWrapper());

		// The version holds spaces, &, /, =, % and non-ASCII letters, so equality shows each one
		// survives the round trip; the four null arguments must send nothing.
		Echo e = echo(upload.createBuild("1001", "2.0 beta & ü/ß=1%", null, null, null, null, null, "9"));
		assertEquals("createbuild.do", e.endpoint());
		assertEquals("5.0", e.version());
		assertEquals(Map.of("app_id", "1001", "version", "2.0 beta & ü/ß=1%", "sandbox_id", "9"), e.params());
	}

	@Test
	void parametersFollowTheCallsRules() throws Exception {
		// One wrapper serves every call here, which lets the last check catch parameters left over
		// from an earlier call.
		UploadAPIWrapper upload = withUser(new UploadAPIWrapper());

		// flaw_only goes out only when "true" in any case; version travels as scan_name
		assertEquals(Map.of("app_id", "1001", "scan_name", "nightly 3"), echo(upload.dynamicRescan("1001", "false", "nightly 3")).params());
		// The value keeps its case, and a null version sends no scan_name.
		assertEquals(Map.of("app_id", "1001", "flaw_only", "TRUE"), echo(upload.dynamicRescan("1001", "TRUE", null)).params());
		// an empty string is still sent
		assertEquals(Map.of("app_id", "1001", "version", ""), echo(upload.createBuild("1001", "")).params());
		// a call without parameters sends none of the previous call's
		assertEquals(Map.of(), echo(upload.getPolicyList()).params());
	}

	@Test
	void uploadsFileAsOctetStreamWithProgress(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("app.zip");
		Files.write(file, new byte[150000]);
		UploadAPIWrapper upload = withUser(new UploadAPIWrapper());
		List<Integer> progress = new ArrayList<Integer>();
		// Every event must carry the file's full length as its total, not a running count.
		upload.webClient.addUploadProgressChangedListener(p -> {
			progress.add(p.getProgressPercentage());
			assertEquals(150000, p.getTotalBytesToSend());
		});

		Echo e = echo(upload.uploadFile("1001", file.toString()));
		assertEquals("uploadlargefile.do", e.endpoint());
		assertEquals("150000", e.bytes());
		assertEquals(Map.of("app_id", "1001", "filename", "app.zip"), e.params());
		// A 0 before any byte, 100 at the end and two steps between; the exact percentages pin how
		// many bytes each step sends.
		assertEquals(List.of(0, 43, 87, 100), progress);

		// a file past 2 GiB still counts its bytes up to 100%
		long large = 3L << 30;
		List<UploadProgressChangedEventArgs> events = new ArrayList<UploadProgressChangedEventArgs>();
		// An anonymous subclass calls writeFile from its initializer into a stream that discards
		// everything, so neither a server nor a 3 GiB buffer is needed.
		new WebRequestHandlerImpl() {{
			writeFile(OutputStream.nullOutputStream(), new InputStream() {
				long left = large;
				@Override public int read() { return left-- > 0 ? 0 : -1; }
				// Math.min with the int len keeps the cast in range while left is above
				// Integer.MAX_VALUE; returning -1 at zero ends the copy.
				@Override public int read(byte[] b, int off, int len) { int n = (int)Math.min(len, left); left -= n; return n == 0 ? -1 : n; }
			}, large, events::add);
		}};
		assertEquals(100, events.get(events.size() - 1).getProgressPercentage());
		assertEquals(large, events.get(events.size() - 1).getBytesSent());

		// save_as names the file
		e = echo(upload.uploadFile("1001", file.toString(), "7", "my app 1.0.zip"));
		assertEquals(Map.of("app_id", "1001", "sandbox_id", "7", "save_as", "my app 1.0.zip", "filename", "my app 1.0.zip"), e.params());

		// a missing file fails before anything is sent
		IOException missing = assertThrows(IOException.class, () -> upload.uploadFile("1001", dir.resolve("gone.zip").toString()));
		assertTrue(missing.getMessage().contains("does not exist"), missing.getMessage());
	}

	@Test
	void asyncUploadReportsCompletionToListeners(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("lib.jar");
		Files.write(file, new byte[] { 1, 2, 3 });
		UploadAPIWrapper upload = withUser(new UploadAPIWrapper());
		WebClient client = upload.webClient;
		CompletableFuture<UploadFileCompletedEventArgs> done = new CompletableFuture<UploadFileCompletedEventArgs>();
		client.addUploadFileCompletedListener(done::complete);
		// Set on the client directly because uploadFileAsync is called without a wrapper method to
		// fill the query.
		client.queryString = new HashMap<String, Object>(Map.of("app_id", "1001"));

		Object state = new Object();
		client.uploadFileAsync(UploadAPIWrapper.UPLOAD_FILE_URI, file.toString(), state);
		// Waits up to ten seconds; no event by then throws TimeoutException and fails the test.
		UploadFileCompletedEventArgs args = done.get(10, TimeUnit.SECONDS);

		assertNull(args.getError());
		assertSame(state, args.getUserState());
		Echo e = echo(args.getResult());
		assertEquals("uploadlargefile.do", e.endpoint());
		assertEquals("3", e.bytes());
	}

	@Test
	void adminCallSendsItsParameters() throws Exception {
		// The names, the email and the comma-separated roles each travel as one parameter to
		// version 3.0.
		Echo e = echo(withUser(new AdminAPIWrapper()).createUser("Ann", "Lee", "ann@example.org", "Reviewer,Submitter"));
		assertEquals("createuser.do", e.endpoint());
		assertEquals("3.0", e.version());
		assertEquals(Map.of("first_name", "Ann", "last_name", "Lee", "email_address", "ann@example.org", "roles", "Reviewer,Submitter"), e.params());
	}

	@Test
	void sandboxCallsAndTheUploadWrappersForwards() throws Exception {
		Echo e = echo(withUser(new SandboxAPIWrapper()).updateSandbox("77", "Owner", "Q&A team"));
		assertEquals("updatesandbox.do", e.endpoint());
		assertEquals(Map.of("sandbox_id", "77", "custom_field_name", "Owner", "custom_field_value", "Q&A team"), e.params());

		// the forwards reach the helpers with the upload wrapper's credentials
		UploadAPIWrapper upload = withUser(new UploadAPIWrapper());
		e = echo(upload.getSandboxList("1001"));
		assertEquals("getsandboxlist.do", e.endpoint());
		assertEquals(Map.of("app_id", "1001"), e.params());
		e = echo(upload.getTeamList());
		assertEquals("getteamlist.do", e.endpoint());
		assertEquals("3.0", e.version());
	}

	@Test
	void mitigationCallSendsItsParameters() throws Exception {
		Echo e = echo(withUser(new MitigationAPIWrapper()).updateMitigationInfo("5002", "comment", "Fixed in 2.1", "101,103"));
		assertEquals("updatemitigationinfo.do", e.endpoint());
		assertEquals(Map.of("build_id", "5002", "action", "comment", "comment", "Fixed in 2.1", "flaw_id_list", "101,103"), e.params());
	}

	@Test
	void detailedReportReturnsTheBuildsReport() throws Exception {
		Element report = parse(withUser(new ResultsAPIWrapper()).detailedReport("5002"));
		assertEquals("detailedreport", report.getTagName());
		assertEquals("5002", report.getAttribute("build_id"));
		assertEquals(8, report.getElementsByTagName("flaw").getLength());
	}

	@Test
	void signsEachRequestWithTheApiIdAndKey() throws Exception {
		UploadAPIWrapper upload = new UploadAPIWrapper();
		// Only API credentials are set, so each request below has to carry a valid signature.
		upload.setUpApiCredentials(API_ID, API_KEY);

		// each request is signed for its own URL, so a header kept from the first would be refused
		assertEquals("applist", parse(upload.getAppList()).getTagName());
		assertEquals("buildlist", parse(upload.getBuildList("1002")).getTagName());
		// an upload's URL query is signed as the URL carries it, non-ASCII values included
		upload.webClient.queryString = new HashMap<String, Object>(Map.of("app_id", "1001", "save_as", "Bericht-ä.xml"));
		// pom.xml is a relative path resolved against the working directory, so the test must run
		// from the folder that holds it.
		assertEquals("uploadlargefile.do", echo(upload.webClient.uploadFile(UploadAPIWrapper.UPLOAD_FILE_URI, "pom.xml")).endpoint());
		// the forwards use the same credentials
		assertEquals("getteamlist.do", echo(upload.getTeamList()).endpoint());
	}

	@Test
	void refusesWrongAndInvalidCredentials() throws Exception {
		UploadAPIWrapper upload = new UploadAPIWrapper();
		// no credentials, or a wrong password: the 401 is an IOException
		assertThrows(IOException.class, upload::getAppList);
		upload.setUpCredentials(USER, "wrong");
		assertThrows(IOException.class, upload::getAppList);

		// an invalid API id or key is refused and the credentials set before stay
		upload.setUpCredentials(USER, PASSWORD);
		assertThrows(IllegalArgumentException.class, () -> upload.setUpApiCredentials("bad id", API_KEY));
		assertThrows(IllegalArgumentException.class, () -> upload.setUpApiCredentials(API_ID, "not-hex"));
		assertThrows(IllegalArgumentException.class, () -> upload.setUpApiCredentials(API_ID, ""));
		// After the refusals, the user credentials still work for the wrapper's own call and for
		// the forward.
		assertEquals("applist", parse(upload.getAppList()).getTagName());
		assertEquals("getteamlist.do", echo(upload.getTeamList()).endpoint());

		// user credentials set after API ones replace them everywhere
		upload.setUpApiCredentials(API_ID, API_KEY);
		// A wrong password now fails both calls, so the API id and key set just before are no
		// longer used.
		upload.setUpCredentials(USER, "wrong");
		assertThrows(IOException.class, upload::getAppList);
		assertThrows(IOException.class, upload::getTeamList);
	}

	@Test
	void sendsRequestsThroughTheProxy() throws Exception {
		List<String> seen = new ArrayList<String>();
		// A proxy gets the absolute URL in its request line, so getRequestURI holds the full
		// platform URL; each request is logged with its Proxy-Authorization value or null.
		HttpServer proxy = serve(exchange -> {
			String credentials = exchange.getRequestHeaders().getFirst("Proxy-Authorization");
			seen.add(exchange.getRequestURI() + " " + credentials);
			// only the last call below must log in to the proxy
			if (exchange.getRequestURI().getPath().endsWith("getpolicylist.do") && credentials == null) {
				// A 407 with a Basic challenge makes the client repeat the request with proxy
				// credentials.
				exchange.getResponseHeaders().set("Proxy-Authenticate", "Basic realm=\"proxy\"");
				reply(exchange, 407, "");
			} else {
				reply(exchange, 200, "<proxied/>");
			}
		});
		int port = proxy.getAddress().getPort();
		try {
			UploadAPIWrapper upload = withUser(new UploadAPIWrapper());
			// The proxy is set three ways in turn: a Proxy object, then host and port as strings,
			// then the same with a user and password.
			upload.setUpProxy(new Proxy(Proxy.Type.HTTP, proxy.getAddress()));
			assertEquals("<proxied/>", upload.getAppList());
			upload.setUpProxy("127.0.0.1", String.valueOf(port));
			assertEquals("<proxied/>", upload.getVendorList());
			// with proxy credentials the proxy's challenge is answered
			upload.setUpProxy("127.0.0.1", String.valueOf(port), "puser", "ppass");
			assertEquals("<proxied/>", upload.getPolicyList());
			// but the proxy credentials go to no other server that asks
			assertNull(Authenticator.requestPasswordAuthentication("localhost", null, 18734, "http", "platform", "basic",
					new URL("http://localhost:18734/"), Authenticator.RequestorType.SERVER));
		} finally {
			// Resets the JVM-wide default so later tests are not answered with the proxy's
			// credentials.
			Authenticator.setDefault(null);
			proxy.stop(0);
		}
		String basic = "Basic " + DatatypeConverter.printBase64Binary("puser:ppass".getBytes(StandardCharsets.UTF_8));
		// getpolicylist.do appears twice: first without credentials, answered with 407, then with
		// the Basic header. Credentials therefore go out only after the challenge, and the proxy
		// itself answers every request.
		assertEquals(List.of("http://localhost:18734/api/5.0/getapplist.do null", "http://localhost:18734/api/5.0/getvendorlist.do null",
				"http://localhost:18734/api/5.0/getpolicylist.do null", "http://localhost:18734/api/5.0/getpolicylist.do " + basic), seen);
	}

	@Test
	void retriesAfter401AsConfigured() throws Exception {
		AtomicInteger requests = new AtomicInteger();
		HttpServer server = serve(exchange -> reply(exchange, requests.incrementAndGet() == 1 ? 401 : 200, "<ok/>"));
		// numberOfRetriesOn401 is static and shared by every WebClient, hence the save here and
		// the restore in finally.
		byte retries = WebClient.numberOfRetriesOn401;
		try {
			WebClient client = new WebClient();
			client.baseAddress = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			WebClient.numberOfRetriesOn401 = 1;
			assertEquals("<ok/>", client.downloadString("api/5.0/getapplist.do"));
			assertEquals(2, requests.get());
		} finally {
			WebClient.numberOfRetriesOn401 = retries;
			server.stop(0);
		}
	}

	@Test
	void readsSettingsFromTheConfigFile(@TempDir Path dir) throws Exception {
		// Keys map to public static fields: baseaddress to BASE_ADDRESS, retries to
		// numberOfRetriesOn401, lfmode to useStreamingMode and verbose to verbose.
		ClassLoader loader = withConfig(dir.resolve("a"), "baseaddress=http://example.test/\nretries=2\nlfmode=false\nverbose=true\n");
		assertEquals("http://example.test/", setting(loader, AbstractAPIWrapper.class, "BASE_ADDRESS"));
		assertEquals((byte)2, setting(loader, WebClient.class, "numberOfRetriesOn401"));
		assertEquals(false, setting(loader, WebClient.class, "useStreamingMode"));
		assertEquals(true, setting(loader, WebClient.class, "verbose"));

		// a bad value keeps its own default only; a "$" placeholder keeps the default address
		loader = withConfig(dir.resolve("b"), "baseaddress=${BASE}\nretries=300\nlfmode=false\n");
		assertEquals("https://analysiscenter.torbetix.com/", setting(loader, AbstractAPIWrapper.class, "BASE_ADDRESS"));
		assertEquals((byte)0, setting(loader, WebClient.class, "numberOfRetriesOn401"));
		assertEquals(false, setting(loader, WebClient.class, "useStreamingMode"));
	}

	// a class loader with fresh copies of the library's classes, which see only the given config file
	private static ClassLoader withConfig(Path dir, String config) throws Exception {
		Files.createDirectories(dir);
		Files.writeString(dir.resolve("TorbetixJavaAPI.jar.config"), config);
		// The config directory comes first, then the library's own location and the jar holding
		// DatatypeConverter.
		URL[] path = { dir.toUri().toURL(), WebClient.class.getProtectionDomain().getCodeSource().getLocation(),
				DatatypeConverter.class.getProtectionDomain().getCodeSource().getLocation() };
		// With the platform loader as parent, the application class path stays out, so the
		// library's classes load anew, rerun their static initializers and read only this file.
		return new URLClassLoader(path, ClassLoader.getPlatformClassLoader());
	}

	private static Object setting(ClassLoader loader, Class<?> type, String name) throws Exception {
		// Passing true runs the static initializer; get(null) reads the public static field,
		// boxing a byte or boolean.
		return Class.forName(type.getName(), true, loader).getField(name).get(null);
	}
}
