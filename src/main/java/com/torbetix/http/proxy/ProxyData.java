package com.torbetix.http.proxy;

import java.net.Proxy;

/**
 * The proxy settings to make requests with: either a Proxy object, or a host and port.
 */
public class ProxyData {
	public final Proxy proxy;
	public final String host;
	public final int port;
	public final String username;
	public final char[] password;

	/**
	 * @param proxy the proxy to use.
	 * @param username the user name for the proxy server, or null.
	 * @param password the password for the proxy server, or null.
	 */
	public ProxyData(Proxy proxy, String username, char[] password) {
		this.proxy = proxy;
		this.host = null;
		this.port = 0;
		this.username = username;
		this.password = password;
	}

	/**
	 * @param host the host of the HTTP proxy server.
	 * @param port the port number of the HTTP proxy server.
	 * @param username the user name for the proxy server, or null.
	 * @param password the password for the proxy server, or null.
	 */
	public ProxyData(String host, int port, String username, char[] password) {
		this.proxy = null;
		this.host = host;
		this.port = port;
		this.username = username;
		this.password = password;
	}
}
