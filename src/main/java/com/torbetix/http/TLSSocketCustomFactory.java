/*
 * Wraps the platform's default TLS socket factory. Every socket it creates is passed through one
 * filter before it is returned. The filter enables only the allowed protocol versions that the
 * socket supports. Cipher suite queries are passed straight to the wrapped factory.
 */
package com.torbetix.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * An SSLSocketFactory whose sockets use TLS 1.2 or later only.
 */
public class TLSSocketCustomFactory extends SSLSocketFactory {
	/**
	 * Both the filter and the order of the enabled list follow this array.
	 */
	private static final String[] ALLOWED_PROTOCOLS = new String[] { "TLSv1.2", "TLSv1.3" };

	/**
	 * The wrapped factory creates every socket; this class only limits their protocols.
	 */
	private final SSLSocketFactory factory;

	/**
	 * Creates the factory from a "TLS" SSLContext with the default key and trust managers.
	 * @throws KeyManagementException if the SSLContext cannot be initialized.
	 * @throws NoSuchAlgorithmException if no provider supports "TLS".
	 */
	public TLSSocketCustomFactory() throws KeyManagementException, NoSuchAlgorithmException {
		SSLContext context = SSLContext.getInstance("TLS");
		// Passing null for the key managers, trust managers and random source makes the context
		// use the platform defaults for each.
		context.init(null, null, null);
		factory = context.getSocketFactory();
	}

	@Override
	public String[] getDefaultCipherSuites() {
		// Cipher suites are not restricted; only protocol versions are.
		return factory.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return factory.getSupportedCipherSuites();
	}

	@Override
	public Socket createSocket() throws IOException {
		// The socket is still unconnected, so its protocols are set before any handshake.
		return enableAllowedProtocols(factory.createSocket());
	}

	@Override
	public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
		// The socket is layered over an existing connection and gets the same limit as a new one.
		return enableAllowedProtocols(factory.createSocket(s, host, port, autoClose));
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		return enableAllowedProtocols(factory.createSocket(host, port));
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
		return enableAllowedProtocols(factory.createSocket(host, port, localHost, localPort));
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		return enableAllowedProtocols(factory.createSocket(host, port));
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		return enableAllowedProtocols(factory.createSocket(address, port, localAddress, localPort));
	}

	/**
	 * Limits the socket's enabled protocols to those of ALLOWED_PROTOCOLS that it supports.
	 */
	private static Socket enableAllowedProtocols(Socket socket) {
		// A socket that is not an SSLSocket is returned as it is.
		if (socket instanceof SSLSocket) {
			List<String> supported = Arrays.asList(((SSLSocket)socket).getSupportedProtocols());
			List<String> enabled = new ArrayList<String>();
			for (String protocol : ALLOWED_PROTOCOLS) {
				// For example, a runtime that supports TLSv1, TLSv1.1 and TLSv1.2 ends up with
				// only TLSv1.2 enabled. If neither listed version is supported, the enabled array
				// is empty.
				if (supported.contains(protocol)) { enabled.add(protocol); }
			}
			((SSLSocket)socket).setEnabledProtocols(enabled.toArray(new String[0]));
		}
		return socket;
	}
}
