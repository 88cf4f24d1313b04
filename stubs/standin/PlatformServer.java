/*
 * A stand-in for the analysis platform's XML API - NOT the platform. It serves fixed sample data
 * from an XML file (see stubs/platform-data.xml) so that the API client library and the plug-in can
 * be run and tested without the real service. Uses the JDK only.
 *
 *   java -cp target/classes:target/lib/*:stubs standin.PlatformServer <port> <data.xml>
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Each POST to /api/[version/]name.do is checked before anything else, by Basic user and password
 * or by the HMAC header, against the user, password, apiId and apiKey attributes of the data
 * file's root element. Four call names are answered from the app, build and flaw elements of that
 * file, which is read once at start, so answers never change between requests. Any other name only
 * gets back the parameters it sent.
 */
public final class PlatformServer {

	private static final String HMAC_SCHEME = "TORBETIX-HMAC-SHA-256";
	private static final String HMAC_REQUEST_VERSION = "vcode_request_version_1";
	private static final String REPORT_NS = "https://www.torbetix.com/schema/reports/export/1.0";
	private static final String REPORT_XSD = "https://analysiscenter.torbetix.com/resource/detailedreport.xsd";
	private static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
	private static final Pattern API_PATH = Pattern.compile("/api/(?:([^/]+)/)?([A-Za-z0-9_]+\\.do)");

	private final Element data;
	private final byte[] apiKey;

	private PlatformServer(Element data) {
		this.data = data;
		this.apiKey = HexFormat.of().parseHex(data.getAttribute("apiKey"));
	}

	public static void main(String[] args) throws IOException {
		if (args.length != 2) {
			System.err.println("usage: java standin.PlatformServer <port> <data.xml>");
			System.exit(2);
		}
		start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Stand-in platform API listening on http://localhost:" + args[0] + "/ (data: " + args[1] + ")");
	}

	/** Starts the stand-in on localhost:port with the given data file; stop it with stop(0). */
	public static HttpServer start(int port, File dataFile) throws IOException {
		PlatformServer platform;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			platform = new PlatformServer(factory.newDocumentBuilder().parse(dataFile).getDocumentElement());
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("Cannot read the data file " + dataFile + ": " + e.getMessage(), e);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), port), 0);
		server.createContext("/", platform::handle);
		server.start();
		return server;
	}

	// ---------------------------------------------------------------------------------------------
	// Request handling

	private void handle(HttpExchange exchange) throws IOException {
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		String path = exchange.getRequestURI().getRawPath();
		int status;
		String type = "text/xml; charset=UTF-8";
		String body;
		try {
			byte[] requestBody = exchange.getRequestBody().readAllBytes();
			Matcher m = API_PATH.matcher(path);
			String denied = authFailure(exchange, authorization);
			if (denied != null) {
				status = 401; type = "text/plain; charset=UTF-8"; body = "401 Unauthorized: " + denied + "\n";
			} else if (!"POST".equals(exchange.getRequestMethod())) {
				status = 405; type = "text/plain; charset=UTF-8"; body = "405 Only POST is supported\n";
			} else if (!m.matches()) {
				status = 404; type = "text/plain; charset=UTF-8"; body = "404 No such API call: " + path + "\n";
			} else {
				status = 200;
				body = respond(m.group(1) == null ? "" : m.group(1), m.group(2), parameters(exchange, requestBody), requestBody.length);
			}
		} catch (RuntimeException e) {
			status = 500; type = "text/plain; charset=UTF-8"; body = "500 " + e + "\n";
		}
		System.out.println(exchange.getRequestMethod() + " " + path
				+ " user-agent=\"" + exchange.getRequestHeaders().getFirst("User-Agent") + "\""
				+ " auth=" + schemeOf(authorization) + " -> " + status);
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private String respond(String version, String name, Map<String, String> p, int bodyBytes) {
		switch (name) {
			case "getapplist.do": return appList();
			case "getbuildlist.do": return buildList(p.get("app_id"));
			case "getbuildinfo.do": return buildInfo(p.get("app_id"), p.get("build_id"));
			case "detailedreport.do": return detailedReport(p.get("build_id"));
			default: return echo(version, name, p, name.equals("uploadlargefile.do") || name.equals("uploadfile.do") ? bodyBytes : -1);
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Authentication: Basic user:password, or the HMAC header built by HmacAuthHeader

	private static String schemeOf(String authorization) {
		if (authorization == null || authorization.isBlank()) return "none";
		String scheme = authorization.trim().split(" ", 2)[0];
		return scheme.length() > 40 ? scheme.substring(0, 40) + "..." : scheme;
	}

	/** Returns null when the request is authenticated, otherwise the reason it is not. */
	private String authFailure(HttpExchange exchange, String authorization) {
		if (authorization == null || authorization.isBlank()) return "no Authorization header";
		String[] parts = authorization.trim().split(" ", 2);
		String value = parts.length > 1 ? parts[1].trim() : "";
		if (parts[0].equalsIgnoreCase("Basic")) {
			byte[] given;
			try {
				given = Base64.getDecoder().decode(value);
			} catch (IllegalArgumentException e) {
				return "malformed Basic credentials";
			}
			byte[] expected = (data.getAttribute("user") + ":" + data.getAttribute("password")).getBytes(StandardCharsets.UTF_8);
			return MessageDigest.isEqual(given, expected) ? null : "wrong user name or password";
		}
		if (parts[0].equals(HMAC_SCHEME)) return hmacFailure(exchange, value);
		return "unsupported authentication scheme";
	}

	private String hmacFailure(HttpExchange exchange, String value) {
		Map<String, String> fields = new HashMap<>();
		for (String field : value.split(",")) {
			int eq = field.indexOf('=');
			if (eq > 0) fields.put(field.substring(0, eq).trim(), field.substring(eq + 1).trim());
		}
		String id = fields.get("id"), ts = fields.get("ts"), nonce = fields.get("nonce"), sig = fields.get("sig");
		if (id == null || ts == null || nonce == null || sig == null) return "incomplete " + HMAC_SCHEME + " header";
		if (!id.equals(data.getAttribute("apiId"))) return "unknown API id";
		byte[] nonceBytes, signature;
		try {
			nonceBytes = HexFormat.of().parseHex(nonce);
			signature = HexFormat.of().parseHex(sig);
		} catch (IllegalArgumentException e) {
			return "nonce or sig is not hex";
		}
		String host = exchange.getRequestHeaders().getFirst("Host");
		if (host == null) return "no Host header";
		// The client signs URL.getHost(): the Host header without its port.
		int colon = host.lastIndexOf(':');
		if (colon > host.lastIndexOf(']')) host = host.substring(0, colon);
		URI uri = exchange.getRequestURI();
		String method = exchange.getRequestMethod();
		String query = uri.getRawQuery();
		if (signatureMatches(signature, id, host, uri.getRawPath() + (query != null ? "?" + query : ""), method, nonceBytes, ts))
			return null;
		return "HMAC signature mismatch";
	}

	private boolean signatureMatches(byte[] given, String id, String host, String url, String method, byte[] nonce, String ts) {
		String signed = "id=" + id + "&host=" + host + "&url=" + url + "&method=" + method;
		byte[] key = hmac(apiKey, nonce);
		key = hmac(key, ts.getBytes(StandardCharsets.UTF_8));
		key = hmac(key, HMAC_REQUEST_VERSION.getBytes(StandardCharsets.UTF_8));
		return MessageDigest.isEqual(given, hmac(key, signed.getBytes(StandardCharsets.UTF_8)));
	}

	private static byte[] hmac(byte[] key, byte[] message) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(key, "HmacSHA256"));
			return mac.doFinal(message);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Parameters: the URL query (ISO-8859-1, used by uploads) and the form body (UTF-8). The
	// wrappers URL-encode each value before the client form-encodes it, so values are decoded twice.

	private static Map<String, String> parameters(HttpExchange exchange, byte[] body) {
		Map<String, String> once = new LinkedHashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) split(query, StandardCharsets.ISO_8859_1, once);
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		if (contentType != null && contentType.toLowerCase().startsWith("application/x-www-form-urlencoded"))
			split(new String(body, StandardCharsets.UTF_8), StandardCharsets.UTF_8, once);
		Map<String, String> params = new LinkedHashMap<>();
		for (Map.Entry<String, String> e : once.entrySet()) {
			// The client adds "filename" itself, unencoded, unless it copies an (encoded) save_as.
			boolean rawFileName = e.getKey().equals("filename") && !once.containsKey("save_as");
			params.put(e.getKey(), rawFileName ? e.getValue() : decode(e.getValue(), StandardCharsets.UTF_8));
		}
		return params;
	}

	private static void split(String text, Charset charset, Map<String, String> into) {
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String key = decode(eq < 0 ? pair : pair.substring(0, eq), charset);
			into.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1), charset));
		}
	}

	private static String decode(String text, Charset charset) {
		try {
			return URLDecoder.decode(text, charset);
		} catch (IllegalArgumentException e) {
			return text; // a stray '%' that is not an escape: keep the text as it is
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Responses from the data file

	private String appList() {
		StringBuilder sb = new StringBuilder(XML_HEADER).append("<applist>\n");
		for (Element app : children(data, "app"))
			sb.append("  <app").append(attr("app_id", app.getAttribute("id"))).append(attr("app_name", app.getAttribute("name"))).append("/>\n");
		return sb.append("</applist>\n").toString();
	}

	private String buildList(String appId) {
		Element app = find(children(data, "app"), appId);
		if (app == null) return error("No application with app_id \"" + appId + "\" was found.");
		StringBuilder sb = new StringBuilder(XML_HEADER).append("<buildlist").append(attr("app_id", appId))
				.append(attr("app_name", app.getAttribute("name"))).append(">\n");
		for (Element build : children(app, "build"))
			sb.append("  <build").append(attr("build_id", build.getAttribute("id"))).append(attr("version", build.getAttribute("version")))
					.append(attr("policy_updated_date", build.getAttribute("policyUpdatedDate"))).append("/>\n");
		return sb.append("</buildlist>\n").toString();
	}

	private String buildInfo(String appId, String buildId) {
		Element app = find(children(data, "app"), appId);
		if (app == null) return error("No application with app_id \"" + appId + "\" was found.");
		List<Element> builds = children(app, "build");
		// Without a build_id the platform describes the application's most recent build.
		Element build = buildId == null && !builds.isEmpty() ? builds.get(builds.size() - 1) : find(builds, buildId);
		if (build == null) return error("No build with build_id \"" + buildId + "\" was found in application " + appId + ".");
		boolean ready = "Results Ready".equals(build.getAttribute("status"));
		return XML_HEADER + "<buildinfo" + attr("app_id", appId) + attr("build_id", build.getAttribute("id")) + ">\n"
				+ "  <build" + attr("build_id", build.getAttribute("id")) + attr("version", build.getAttribute("version"))
				+ attr("policy_updated_date", build.getAttribute("policyUpdatedDate")) + attr("results_ready", String.valueOf(ready)) + ">\n"
				+ "    <analysis_unit" + attr("analysis_type", build.getAttribute("analysisType"))
				+ attr("published_date", build.getAttribute("publishedDate")) + attr("published_date_sec", build.getAttribute("publishedDateSec"))
				+ attr("status", build.getAttribute("status")) + "/>\n"
				+ "  </build>\n</buildinfo>\n";
	}

	private String detailedReport(String buildId) {
		for (Element app : children(data, "app")) {
			Element build = find(children(app, "build"), buildId);
			if (build == null) continue;
			if (!"Results Ready".equals(build.getAttribute("status")))
				return error("The report of build " + buildId + " is not available: the build's status is "
						+ build.getAttribute("status") + ".");
			StringBuilder sb = new StringBuilder(XML_HEADER).append("<detailedreport")
					.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns=\"").append(REPORT_NS).append("\"")
					.append(" xsi:schemaLocation=\"").append(REPORT_NS).append(' ').append(REPORT_XSD).append("\"")
					.append(attr("report_format_version", "1.1")).append(attr("app_name", app.getAttribute("name")))
					.append(attr("app_id", app.getAttribute("id"))).append(attr("build_id", buildId))
					.append(attr("version", build.getAttribute("version"))).append(attr("life_cycle_stage", app.getAttribute("lifeCycleStage")))
					.append(">\n");
			List<Element> flaws = children(build, "flaw");
			for (int level = 5; level >= 0; level--) {
				Map<String, List<Element>> categories = new LinkedHashMap<>();
				for (Element flaw : flaws)
					if (flaw.getAttribute("severity").equals(String.valueOf(level)))
						categories.computeIfAbsent(flaw.getAttribute("categoryname"), k -> new ArrayList<>()).add(flaw);
				if (categories.isEmpty()) continue;
				sb.append("  <severity").append(attr("level", String.valueOf(level))).append(">\n");
				for (Map.Entry<String, List<Element>> category : categories.entrySet()) {
					sb.append("    <category").append(attr("categoryname", category.getKey())).append(">\n")
							.append("      <cwe").append(attr("cweid", category.getValue().get(0).getAttribute("cweid"))).append(">\n")
							.append("        <staticflaws>\n");
					for (Element flaw : category.getValue()) {
						sb.append("          <flaw");
						NamedNodeMap attributes = flaw.getAttributes();
						for (int i = 0; i < attributes.getLength(); i++)
							sb.append(attr(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue()));
						sb.append("/>\n");
					}
					sb.append("        </staticflaws>\n      </cwe>\n    </category>\n");
				}
				sb.append("  </severity>\n");
			}
			return sb.append("</detailedreport>\n").toString();
		}
		return error("No build with build_id \"" + buildId + "\" was found.");
	}

	/** The platform does the work of every other call; the stand-in echoes what it received. */
	private static String echo(String version, String name, Map<String, String> params, int bodyBytes) {
		StringBuilder sb = new StringBuilder(XML_HEADER).append("<echo").append(attr("endpoint", name)).append(attr("version", version));
		if (bodyBytes >= 0) sb.append(attr("bytes", String.valueOf(bodyBytes)));
		sb.append(">\n");
		for (Map.Entry<String, String> e : params.entrySet())
			sb.append("  <param").append(attr("name", e.getKey())).append('>').append(escape(e.getValue(), false)).append("</param>\n");
		return sb.append("</echo>\n").toString();
	}

	private static String error(String text) {
		return XML_HEADER + "<error>" + escape(text, false) + "</error>\n";
	}

	// ---------------------------------------------------------------------------------------------
	// Helpers

	private static List<Element> children(Element parent, String name) {
		List<Element> list = new ArrayList<>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node instanceof Element && node.getNodeName().equals(name)) list.add((Element) node);
		}
		return list;
	}

	private static Element find(List<Element> elements, String id) {
		for (Element element : elements)
			if (element.getAttribute("id").equals(id)) return element;
		return null;
	}

	private static String attr(String name, String value) {
		return " " + name + "=\"" + escape(value, true) + "\"";
	}

	private static String escape(String text, boolean attribute) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append(attribute ? "&quot;" : "\""); break;
				case '\'': sb.append(attribute ? "&apos;" : "'"); break;
				case '\t': case '\n': case '\r': sb.append(attribute ? "&#" + (int) c + ";" : String.valueOf(c)); break;
				default:
					// Characters XML 1.0 cannot carry at all are replaced.
					boolean allowed = c >= 0x20 && c != 0xFFFE && c != 0xFFFF;
					sb.append(allowed ? c : '\uFFFD');
			}
		}
		return sb.toString();
	}
}
