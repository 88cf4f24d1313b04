package com.torbetix.http.events;

/**
 * Describes a request that is about to be made.
 */
public class PreMakeRequestEventArgs {
	private final String hostName;
	private final String uriString;
	private final String urlQueryParams;
	private final String httpMethod;

	/**
	 * @param hostName the host to which the request is made.
	 * @param uriString the path of the request URI.
	 * @param urlQueryParams the URL query string of the request, or null if there is none.
	 * @param httpMethod the HTTP command sent to the server - e.g. "POST", "GET".
	 */
	public PreMakeRequestEventArgs(String hostName, String uriString, String urlQueryParams, String httpMethod) {
		this.hostName = hostName;
		this.uriString = uriString;
		this.urlQueryParams = urlQueryParams;
		this.httpMethod = httpMethod;
	}

	public String getHostName() {
		return hostName;
	}

	public String getUriString() {
		return uriString;
	}

	public String getUrlQueryParams() {
		return urlQueryParams;
	}

	public String getHttpMethod() {
		return httpMethod;
	}
}
