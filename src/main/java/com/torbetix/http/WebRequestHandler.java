package com.torbetix.http;

import com.torbetix.http.events.UploadProgressChangedEventArgs;
import com.torbetix.http.events.UploadProgressChangedListener;
import com.torbetix.http.proxy.ProxyData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Provides client-side access to HTTP services.
 */
public abstract class WebRequestHandler {
	/**
	 * Multipart parts open with "--" plus the boundary, and the body closes with "--" + boundary +
	 * "--".
	 */
	private static final String DELIMITER = "--";
	private static final String CRLF = "\r\n";
    /**
     * 65536 bytes (64 KiB) is the upload copy buffer. Response reads use a quarter of it.
     */
    protected static final int CHUNK_SIZE = 65536;
    private boolean verbose;

	/**
	 * Sets up an HTTP POST request with the specified form data.
	 * @param queryString the preset query string data to format and send.
	 * @param encoding the text encoding to use when encoding data.
	 */
	public abstract void makeFormUrlEncodedPostRequest(String queryString, String encoding) throws IOException;

	/**
	 * Sets up an HTTP POST request with the specified form file binary data.
	 * @param binaryFile the file to send.
	 * @param useStreamingMode whether to stream the request body.
	 * @param listener a notification listener for upload progress change events.
	 */
	public abstract void makeOctetStreamPostRequest(File binaryFile, boolean useStreamingMode, UploadProgressChangedListener listener) throws IOException;

	/**
	 * Sets up an HTTP POST request with the specified form data and/or file data.
	 * @param formParameters the form parameters to format and send.
	 * @param boundaryString the MultiPart POST request boundary string.
	 * @param encoding the text encoding to use when encoding data.
	 * @param useStreamingMode whether to stream the request body.
	 * @param listener a notification listener for upload progress change events.
	 */
	public abstract void makeMultiPartPostRequest(Map<String, Object> formParameters, String boundaryString, String encoding, boolean useStreamingMode, UploadProgressChangedListener listener) throws IOException;

	/**
	 * Initialize the WebRequestHandler with the specified endPoint and proxyData.
	 * @param endPoint the URL to make an HttpWebRequest for.
	 * @param proxyData the proxy data to make the request with.
	 */
	public abstract void init(URL endPoint, ProxyData proxyData) throws IOException;

	/**
	 * Sets the timeout value for a connection to an Internet resource.
	 * @param timeout the new connection timeout value.
	 */
	public abstract void setConnectTimeout(int timeout);

	/**
	 * Sets the timeout value for a read operation from an Internet resource.
	 * @param timeout the new read timeout value.
	 */
	public abstract void setReadTimeout(int timeout);

	/**
	 * Adds the specified key/value pair to the current request headers.
	 * @param key the key for the header to add.
	 * @param value the value of the header to add.
	 */
	public abstract void addHeader(String key, String value);

	/**
	 * Add the specified User-Agent header to the underlying request.
	 * @param userAgentHeaderValue the User-Agent header to add.
	 */
	public abstract void addUserAgentHeader(String userAgentHeaderValue);

	/**
	 * Returns the default value of the UserAgent query header for the current system and JVM.
	 * @return the default value of the UserAgent query header for the current system and JVM.
	 */
	public abstract String getDefaultUserAgentHeaderValue();

	/**
	 * Get and return the response to the request.
	 * @return the response to the request.
	 * @throws IOException if an I/O error occurs.
	 */
	public abstract byte[] getResponse() throws IOException;

	/**
	 * Gets the HTTP status code for the HTTP response returned by the server.
	 * @return the HTTP return code.
	 * @throws IOException when an I/O error occurs.
	 */
	public abstract int getResponseCode() throws IOException;

	/**
     * Returns the HTTP status code for the HTTP response returned by the server that indicates a failed authorization attempt.
     * @return the HTTP status code for the HTTP response returned by the server that indicates a failed authorization attempt.
     */
    public abstract int getUnauthorizedResponseCodeConstant();

    /**
     * Release any currently held resources.
     * @return true if resources were successfully released, otherwise false.
     */
    public abstract boolean releaseResources();

	/**
	 * Copies all data read from the fileInputStream into the requestOutputStream.
	 * @param requestOutputStream an output stream back to the server.
	 * @param fileInputStream an input stream into the specified local file.
     * @param totalBytesToSend the number of bytes we will write to the output stream.
     * @param listener a listener to notify in case of progress change.
	 * @throws IOException if an I/O error occurs.
	 */
	protected void writeFile(OutputStream requestOutputStream, InputStream fileInputStream, long totalBytesToSend, UploadProgressChangedListener listener) throws IOException {
		// A null stream on either side writes nothing and raises no error.
		if (requestOutputStream != null && fileInputStream != null) {
			int bufferSize = CHUNK_SIZE, bytesRead = -1, lastProgressPercentage = 0, lastDiscreteProgressPercentage = 0;
			long bytesSent = 0;
			// Fire an upload progress changed event for 0% progress.
			if (totalBytesToSend > 0) {
                // The 0% event fires only when the total size is known, and it is always marked
                // significant.
                infoWriteLine(String.format("%s / %s [%s%%]", 0, totalBytesToSend, 0));
				if (listener != null) { listener.uploadProgressChanged(new UploadProgressChangedEventArgs(0, 0, totalBytesToSend, true)); }
			}
			// Copy all data from the input stream to the output stream.
			byte[] bytes = new byte[bufferSize];
			// Flushing after each chunk pushes data out as it is read, so the progress reported
			// matches what was handed to the stream.
			while ((bytesRead = fileInputStream.read(bytes, 0, bytes.length)) != -1) {
				requestOutputStream.write(bytes, 0, bytesRead);
				requestOutputStream.flush();
				// Fire an upload progress changed event whenever the percentage increases.
				if (totalBytesToSend > 0) {
					bytesSent += bytesRead;
					// The percentage is computed in floating point and truncated, e.g. 32768 of
					// 100000 bytes gives 32.
					int p = (int)(1.0 * bytesSent / totalBytesToSend * 100);
					// Events fire only when the percentage rises. Values above 100, from a file
					// that grew past its stated size, are ignored.
					if (p <= 100 && p > lastProgressPercentage) {
						// Console lines appear at least 5 points apart and at 100, e.g. 3 is
						// silent, 7 is logged, 10 is silent, 12 is logged. isSignificant is true
						// exactly for those steps.
						if (p >= (lastDiscreteProgressPercentage + 5) || p == 100) {
                            infoWriteLine(String.format("%s / %s [%s%%]", bytesSent, totalBytesToSend, p));
							lastDiscreteProgressPercentage = p;
						}
						lastProgressPercentage = p;
						if (listener != null) { listener.uploadProgressChanged(new UploadProgressChangedEventArgs(p, bytesSent, totalBytesToSend, (lastDiscreteProgressPercentage == p))); }
					}
				}
			}
		}
	}

	/**
	 * Writes the specified text to the requestOutputStream using the specified encoding.
	 * @param requestOutputStream an output stream back to the server.
	 * @param text the text to write.
	 * @param encoding the character encoding to use.
	 * @throws IOException if an I/O error occurs.
	 */
	protected void writeText(OutputStream requestOutputStream, String text, String encoding) throws IOException {
		if (requestOutputStream != null && text != null) {
			// An unknown encoding name makes getBytes throw UnsupportedEncodingException.
			byte[] bytes = text.getBytes(encoding);
			if (bytes != null) {
				requestOutputStream.write(bytes, 0, bytes.length);
			}
		}
	}

	/**
	 * Write the specified form parameters to the specified output stream using the specified MultiPart POST Request settings.
	 * @param requestOutputStream the stream to write to.
	 * @param boundaryString the MultiPart POST request boundary string.
	 * @param formParameters the form parameters to format and send.
	 * @param encoding the encoding to use for text parameter values.
	 * @param listener the UploadProgressChangedListener to notify during file I/O.
	 * @throws IOException if an I/O error occurs.
	 */
	protected void writeMultiPartPostRequestBody(OutputStream requestOutputStream, String boundaryString, Map<String, Object> formParameters, String encoding, UploadProgressChangedListener listener) throws IOException {
		// Iterate through the formParameters and add them.
		if (formParameters != null && formParameters.size() > 0) {
			// Each part is "--boundary", CRLF, headers, a blank line, the body, CRLF. A null or
			// empty map still gets the closing delimiter.
			for (Map.Entry<String, Object> parameter : formParameters.entrySet()) {
				if (parameter == null) { continue; }
				// Get the parameter name and value. Skip if they are invalid.
				String paramName = parameter.getKey();
				Object paramValue = parameter.getValue();
				// Entries with a null name or value are skipped and produce no part.
				if (paramName == null || paramValue == null) { continue; }
				// Write the property value depending on the data type.
				if (paramValue instanceof File) {
					// Write binary data.
					FileInputStream fileInputStream = new FileInputStream((File)paramValue);
					try {
						// Guess the content type.
						String contentType = HttpURLConnection.guessContentTypeFromName(((File)paramValue).getPath());
						writeText(requestOutputStream, DELIMITER + boundaryString + CRLF, encoding);
						// The filename field carries the path exactly as given, not just the last
						// name segment.
						writeText(requestOutputStream, String.format("Content-Disposition: form-data; name=\"%s\"; filename=\"%s\"", paramName, ((File)paramValue).getPath()) + CRLF, encoding);
						writeText(requestOutputStream, String.format("Content-Type: %s", (contentType != null) ? contentType : "application/octet-stream") + CRLF + CRLF, encoding);
						writeFile(requestOutputStream, fileInputStream, ((File)paramValue).length(), listener);
						writeText(requestOutputStream, CRLF, encoding);
					} finally {
						fileInputStream.close();
					}
				} else {
					// Write string data.
					writeText(requestOutputStream, DELIMITER + boundaryString + CRLF, encoding);
					writeText(requestOutputStream, String.format("Content-Disposition: form-data; name=\"%s\"", paramName) + CRLF + CRLF, encoding);
					writeText(requestOutputStream, paramValue.toString(), encoding);
					writeText(requestOutputStream, CRLF, encoding);
				}
			}
		}
		// End the multi-part POST request body.
		writeText(requestOutputStream, DELIMITER + boundaryString + DELIMITER, encoding);
		writeText(requestOutputStream, CRLF, encoding);
	}

	/**
	 * Reads the specified web response input stream and returns the byte array contained in it.
	 * @param responseInputStream an input stream back from the server to the web client.
	 * @return the binary data contained in the specified input stream as a byte array.
	 * @throws IOException when an I/O error occurs.
	 */
	protected byte[] getBytes(InputStream responseInputStream) throws IOException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		// This is a 16384-byte (65536 >> 2) read buffer. The whole response is collected in memory
		// until the end of the stream.
		byte[] bytes = new byte[CHUNK_SIZE >> 2];
		int bytesRead = 0;
		while ((bytesRead = responseInputStream.read(bytes, 0, bytes.length)) != -1) {
			outputStream.write(bytes, 0, bytesRead);
		}
		outputStream.flush();
		return outputStream.toByteArray();
	}

    protected void infoWriteLine(String message) {
        // Output goes to standard output only when verbose mode is on.
        if (verbose) { System.out.println(newFormattedDate() + " " + message); }
    }

    public void setVerboseMode(boolean verboseMode) {
        verbose = verboseMode;
    }

	/**
	 * Add all header key/value pairs from the specified list of headers to the current request handler.
	 * @param headers the key/value pairs to process.
	 */
	public void addHeaders(Map<String, String> headers) {
		// Entries with a null key or value are skipped. Headers are added in the map's iteration
		// order.
		if (headers != null && headers.size() > 0) {
			for (Map.Entry<String, String> pair : headers.entrySet()) {
				if (pair == null) { continue; }
				// Get the key and value. Skip if they are invalid.
				String key = pair.getKey();
				String value = pair.getValue();
				if (key == null || value == null) { continue; }
				addHeader(key, value);
			}
		}
	}

    /**
     * Returns true if the response code indicates an unauthorized HTTP request, otherwise false.
     * @return true if the response code indicates an unauthorized HTTP request, otherwise false.
     * @throws IOException if an I/O error occurs.
     */
    public boolean isUnauthorized() throws IOException {
        // makeRequest calls this before getResponse, so the response code is read first.
        infoWriteLine("Reading the response code");
        int responseCode = getResponseCode();
        infoWriteLine("Response code: " + responseCode);
        return (responseCode == getUnauthorizedResponseCodeConstant());
    }

    private static String newFormattedDate() {
        // A new formatter is built on every call because SimpleDateFormat instances must not be
        // shared across threads. The prefix uses a two-digit year.
        return new SimpleDateFormat("[yy.MM.dd HH:mm:ss]").format(new Date());
    }
}
