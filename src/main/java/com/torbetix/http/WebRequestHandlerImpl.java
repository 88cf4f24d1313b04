package com.torbetix.http;

import com.torbetix.apiwrapper.cli.TorbetixCommand;
import com.torbetix.http.events.UploadProgressChangedListener;
import com.torbetix.http.proxy.ProxyData;
import com.torbetix.util.lang.StringUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * A class representing a WebRequestHandler implementation.
 * <p/>
 */
public class WebRequestHandlerImpl extends WebRequestHandler {
	/**
	 * Gets or sets a reference to the current request's HttpURLConnection object.
	 */
	private HttpURLConnection connection;

	/**
	 * Constructor for the WebRequestHandlerImpl class. 
	 */
	public WebRequestHandlerImpl() {
		
	}

	/** WebRequestHandler override
	 *
	 * Makes the given form-url-encoded POST request to the server using the specified parameters string.
	 *
	 * @param encodedQueryString a query string containing all required parameters - note: it MUST already be url-encoded.
	 * @param encoding the character set encoding to be used for the parameter string.
	 * @throws IOException if an I/O error occurs.
	 */
	@Override
	public void makeFormUrlEncodedPostRequest(String encodedQueryString, String encoding) throws IOException {
		// Request properties must be set before getOutputStream, because that call connects and
		// HttpURLConnection rejects header changes once connected.
		connection.setRequestProperty("Content-Type", String.format("application/x-www-form-urlencoded; charset=%s", encoding));

		super.infoWriteLine("Obtaining the request's OutputStream");
			
		// Obtain the output stream
		OutputStream requestOutputStream = connection.getOutputStream();

		super.infoWriteLine("Writing to the request's OutputStream");

		// Write the request output data to the output stream 
		super.writeText(requestOutputStream, encodedQueryString, encoding);

		super.infoWriteLine("Closing the request's OutputStream");

		// Cleanup after writing is complete.
		requestOutputStream.close();
	}

	/** WebRequestHandler override
	 *
	 * Makes the given octet-stream POST request to the server using the specified file contents.
	 *
	 * @param binaryFile the binary file whose contents are to be transmitted.
	 * @param useStreamingMode true if the post request will be made in Streaming mode. False if the file will be transmitted sequentially without streaming.
	 * @param listener optional event listener to be triggered when the upload progress percentage changes during the POST request
	 * @throws IOException if an I/O error occurs.
	 */
	@Override
	public void makeOctetStreamPostRequest(File binaryFile, boolean useStreamingMode, UploadProgressChangedListener listener) throws IOException {
		// Fixed-length mode streams the body instead of buffering the whole file in memory. It
		// must be set before getOutputStream, and the body written must then be exactly
		// binaryFile.length() bytes.
		if( useStreamingMode ) {
			super.infoWriteLine("Using 'FixedLengthStreamingMode' with Content-Length=" + binaryFile.length());
			connection.setFixedLengthStreamingMode(binaryFile.length());
		}

		connection.setRequestProperty("Content-Type", "binary/octet-stream");
		connection.setRequestProperty("Content-Length", Long.toString(binaryFile.length()));

		super.infoWriteLine("Obtaining the request's OutputStream");
		
		// Obtain the output stream; it is closed even when opening the file or writing fails.
		try (OutputStream requestOutputStream = connection.getOutputStream()) {
			super.infoWriteLine("Writing to the request's OutputStream");

			// Write the request output data to the output stream.
			FileInputStream fileInputStream = new FileInputStream(binaryFile);
			
			try {
				super.writeFile(requestOutputStream, fileInputStream, binaryFile.length(), listener);
			}
			finally {
				// The file stream is closed even when writing fails.
				fileInputStream.close();
			}

			// Closing the stream ends the request body; in fixed-length mode this fails if fewer bytes
			// were written than declared.
			super.infoWriteLine("Closing the request's OutputStream");
		}
	}

	/** WebRequestHandler override
	 *
	 * Makes the multipart-form-data POST request to the server using the given list of string-based (name-value) parameters. Optionally includes a binary file resource to transmit.
	 *
	 * @param formParameters a list containing pairs of parameter names and their values.
	 * @param boundaryString a string that will serve as a delimiter between parameter values.
	 * @param encoding the character set encoding to use for the string-based parameters in the form.
	 * @param useStreamingMode true if the post request will be made in Streaming mode. False if the file will be transmitted sequentially without streaming.
	 * @param listener optional event listener to be triggered when the upload progress percentage changes during the POST request
	 * @throws IOException if an I/O error occurs.
	 */
	@Override
	public void makeMultiPartPostRequest(Map<String, Object> formParameters, String boundaryString, String encoding, boolean useStreamingMode, UploadProgressChangedListener listener) throws IOException {
		// Chunked mode sends the body in CHUNK_SIZE chunks without knowing its total size; without
		// it the whole multipart body is buffered in memory first. It must be set before
		// getOutputStream.
		if( useStreamingMode ) {
			super.infoWriteLine("Using 'ChunkedStreamingMode' with CHUNK_SIZE=" + CHUNK_SIZE);
			connection.setChunkedStreamingMode(CHUNK_SIZE);
		}

		// This boundary and the one passed to writeMultiPartPostRequestBody are the same string,
		// so the server can split the parts.
		connection.setRequestProperty("Content-Type", String.format("multipart/form-data; boundary=%s", boundaryString));

		super.infoWriteLine("Obtaining the request's OutputStream");
			
		// Obtain the output stream; it is closed even when writing fails.
		try (OutputStream requestOutputStream = connection.getOutputStream()) {
			super.infoWriteLine("Writing to the request's OutputStream");

			// Write the request output data to the output stream.
			super.writeMultiPartPostRequestBody(requestOutputStream, boundaryString, formParameters, encoding, listener);

			super.infoWriteLine("Closing the request's OutputStream");
		}
	}

	/** WebRequestHandler override
	 *
	 * Gets the response from the server after the POST request was sent.
	 * Subclasses are responsible for processing and consuming the response.
	 *
	 * @return a byte array representing the server's response.
	 * @throws IOException if an I/O error occurs.
	 */
	@Override
	public byte[] getResponse() throws IOException {
		InputStream responseInputStream = null;

		try {
			super.infoWriteLine("Obtaining the response's InputStream");
				
			// Obtain the input stream.
			responseInputStream = connection.getInputStream();

			super.infoWriteLine("Reading from the response's InputStream\r\n");

			// Read the response from the response stream into a buffer.
			return super.getBytes(responseInputStream);
		}
		finally {
			// Cleanup after everything is read.
			if(responseInputStream != null) {
				// Null when getInputStream threw before assignment, so there is nothing to close.
				responseInputStream.close();
			}
		}
	}

	/** WebRequestHandler override
	 *
	 * Returns the response code received from the server after a POST request was sent.
	 *
	 * @return the HTTP response code received from the server.
	 * @throws IOException if and I/O error occurs.
	 */
	@Override
	public int getResponseCode() throws IOException {
		// Blocks until the response headers arrive; returns -1 if the response is not valid HTTP.
		return connection.getResponseCode();
	}

	/** WebRequestHandler override
	 *
	 * Specifies the timeout value to use when obtaining a connection used to send a request to the server.
	 *
	 * @param timeout a time-out value in milliseconds.
	 */
	@Override
	public void setConnectTimeout(int timeout) {
		// Takes effect only before connecting; 0 means wait forever and a negative value throws
		// IllegalArgumentException.
		connection.setConnectTimeout(timeout);
	}

	/** WebRequestHandler override
	 *
	 * Sets the read timeout to a specified timeout value, in milliseconds. 
	 *
	 * @param timeout an int that specifies the read timeout value to be used for the connection, in milliseconds.
	 */
	@Override
	public void setReadTimeout(int timeout) {
		// 0 means no read timeout; a negative value throws IllegalArgumentException.
		connection.setReadTimeout(timeout);
	}

	/** WebRequestHandler override
	 *
	 * Adds an HTTP Header to the outgoing request using the specified header name and value.
	 *
	 * @param name a non-null HTTP header name.
	 * @param value a non-null HTTP header value.
	 */
	@Override
	public void addHeader(String name, String value) {
		// setRequestProperty replaces any earlier value for the same name rather than adding a
		// second header.
		connection.setRequestProperty(name, value);
	}

	/** WebRequestHandler override
	 *
	 * Adds the User-Agent HTTP Header to the outgoing request using the specified information string.
	 *
	 * @param userAgentValue an information string that uniquely identifies the application.
	 */
	@Override
	public void addUserAgentHeader(String userAgentValue) {
		connection.setRequestProperty("User-Agent", userAgentValue);
	}

	/** WebRequestHandler override
	 *
	 * Gets the value part of the User-Agent HTTP Header for the current application or organization.
	 *
	 * @return the User-Agent in string format that uniquely identifies the application using the current handler.
	 */
	@Override
	public String getDefaultUserAgentHeaderValue() {
		// Each part comes from the command class; the tool value, when usable, replaces the whole
		// composed string.
		String UserAgentName = TorbetixCommand.getUserAgentName();
		String UserAgentVersion = TorbetixCommand.getUserAgentVersion();
		String jreVersion = TorbetixCommand.getJreVersion();
		String UserAgentTool = TorbetixCommand.getUserAgentTool();

		// If the user-provided UserAgentTool is null, empty or invalid, default to the full user-agent value.
		if(StringUtility.isNullOrEmpty(UserAgentTool) || !UserAgentTool.matches("^\\w[a-zA-Z0-9\\(\\)\\.\\/;\\\\\\-_ ]+$")) { 
			// Reached when the tool value is null, empty or fails the pattern. The value must
			// start with a word character and have at least one more allowed character, so a
			// single character also falls back. The result has the form "<name>/<version>
			// (Java/<jre>)".
			return String.format("%s/%s (Java/%s)", UserAgentName, UserAgentVersion, jreVersion);
		}
		
		// The User-Agent override value is present and valid, so return it.
		return UserAgentTool;
	}

	/** WebRequestHandler override
	 *
	 * Gets the HTTP response code constant that indicates an UNAUTHORIZED state.
	 *
	 * @return the HTTP response code indicating an UNAUTHORIZED state.
	 */
	@Override
	public int getUnauthorizedResponseCodeConstant() {
		return HttpURLConnection.HTTP_UNAUTHORIZED;
	}

	/** WebRequestHandler override
	 *
	 * Releases all resources associated with the current WebRequestHandler implementation.
	 *
	 * @return always true.
	 */
	@Override
	public boolean releaseResources() {
		// Disconnect the connection if it hasn't been disconnected yet
		try {
			// Also reached before init, when connection is still null; the Throwable catch covers
			// that, so this method always returns true.
			connection.disconnect();
		}
		catch(Throwable unused) { }

		return true;
	}

	/** WebRequestHandler override
	 *
	 * Initializes the WebRequestHandler using the specified WebUrl parameters and proxy data.
	 * This method MUST be called as the first method after creating the WebRequestHandler instance.  
	 *
	 * @param url the URL object to be used for the request.
	 * @param proxyData optional ProxyData object to be used for requests that must go through a web proxy server.
	 * @throws IOException if and I/O exception occurs.
	 */
	@Override
	public void init(URL url, ProxyData proxyData) throws IOException {
		// Both branches install the same custom socket factory for HTTPS; they differ only in
		// whether a proxy is passed to openConnection.
		if(proxyData != null) { // If a non-null proxy data object was provided...
			// Initialize the connection object
			connection = (HttpURLConnection)url.openConnection(newProxy(proxyData));

			// check if it is instance of HttpsURLConnection
			if (connection instanceof HttpsURLConnection) {
				HttpsURLConnection securedConn = (HttpsURLConnection)connection;

				try {
					// use a custom SSLSocketFactory for secured connections
					TLSSocketCustomFactory factory = new TLSSocketCustomFactory();
					// Must be set before connecting, or the handshake uses the default factory.
					securedConn.setSSLSocketFactory(factory);	
				} 
				catch(KeyManagementException ex) {
					// Failure to build the factory is logged and not rethrown; the connection
					// keeps its default socket factory and init carries on.
					ex.printStackTrace();
					super.infoWriteLine("Error:" + ex.getMessage());
				}
				catch(NoSuchAlgorithmException ex) {
					ex.printStackTrace();
					super.infoWriteLine("Error:" + ex.getMessage());
				}
			}
		}
		else { // No proxy was provided, so just create the connection object.
			// Without an explicit Proxy, the JVM's default proxy selection applies.
			connection = (HttpURLConnection)url.openConnection();

			// check if it is instance of HttpsURLConnection
			if (connection instanceof HttpsURLConnection) {
				HttpsURLConnection securedConn = (HttpsURLConnection)connection;

				try {
					// use a custom SSLSocketFactory for secured connections
					TLSSocketCustomFactory factory = new TLSSocketCustomFactory();
					securedConn.setSSLSocketFactory(factory);	
				} 
				catch(KeyManagementException ex) {
					ex.printStackTrace();
					super.infoWriteLine("Error:" + ex.getMessage());
				}
				catch(NoSuchAlgorithmException ex) {
					ex.printStackTrace();
					super.infoWriteLine("Error:" + ex.getMessage());
				}
			}
		}

		// Enable reading and writing to/from the established connection instance.
		connection.setDoOutput(true);
		// Both flags must be set before connecting. doOutput lets getOutputStream work, and with
		// no method set the request then goes out as POST.
		connection.setDoInput(true);
	}

	//======================================================================================//

	/**
	 * Creates a proxy based on the proxy data.
	 *
	 * @param proxyData proxy parameters container
	 * @return {@link Proxy} instance which supports proxy authentication
	 */
	private static Proxy newProxy(final ProxyData proxyData) {
		// An explicit Proxy object takes precedence; host and port are used only when it is null,
		// and then always as an HTTP proxy.
		final Proxy proxy = (proxyData.proxy != null) ? proxyData.proxy :
									new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyData.host, proxyData.port));
		
		// Credentials are installed only when both username and password are present.
		if (proxyData.username != null && proxyData.password != null) {
			final Authenticator authenticator = new Authenticator() {
				@Override
				protected PasswordAuthentication getPasswordAuthentication() {
					// Only this proxy's own challenge is answered (a SOCKS proxy asks as a server);
					// any other server asking gets nothing.
					final InetSocketAddress address = (InetSocketAddress) proxy.address();
					if ((proxy.type() == Proxy.Type.HTTP && getRequestorType() != RequestorType.PROXY) || address == null
							|| address.getPort() != getRequestingPort() || !address.getHostString().equalsIgnoreCase(getRequestingHost())) {
						return null;
					}
					return new PasswordAuthentication(proxyData.username, proxyData.password);
				}
			};
			// setDefault is JVM-wide: it replaces any earlier default for every later credential
			// request in the process.
			Authenticator.setDefault(authenticator);
		}
		return proxy;
	}
}
