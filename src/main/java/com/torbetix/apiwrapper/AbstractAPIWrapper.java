package com.torbetix.apiwrapper;

import com.torbetix.http.WebClient;
import com.torbetix.http.events.PreMakeRequestEventArgs;
import com.torbetix.http.events.PreMakeRequestListener;
import com.torbetix.http.proxy.ProxyData;
import com.torbetix.http.util.HmacAuthHeader;
import com.torbetix.util.lang.StringUtility;

import java.io.InputStream;
import java.net.Proxy;
import java.util.Properties;

import javax.xml.bind.DatatypeConverter;

/**
 * Provides the base class for the Torbetix API wrappers.
 */ 

public abstract class AbstractAPIWrapper {

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// Private Members

	private static final String AUTHORIZATION_HEADER = "Authorization";
	private static final String DEFAULT_BASE_ADDRESS = "https://analysiscenter.torbetix.com/";
	/**
	 * Computed once when the class initializes. DEFAULT_BASE_ADDRESS is a compile-time constant,
	 * so it is already set when loadBaseAddress runs.
	 */
	public static final String BASE_ADDRESS = loadBaseAddress();
	private PreMakeRequestListener preMakeRequest;

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// Protected Members

	/// <summary>
	/// The web client
	/// </summary>
	protected WebClient webClient = new WebClient();

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// Static Methods

	/// <summary>
	/// Loads the base address from the configuration file, otherwise uses the default baseAddress
	/// </summary>
	/// <returns>
	/// The base address
	/// </returns>
	private static String loadBaseAddress()
	{
		// Attempt to load the baseaddress from the configuration file
		// - Otherwise, uses the specified default baseaddress
		String baseAddress = DEFAULT_BASE_ADDRESS;
		// Any failure, such as a malformed resource or an I/O error, is swallowed so class
		// initialization never fails. Whatever baseAddress holds at that point is returned.
		try
		{
			ClassLoader loader = AbstractAPIWrapper.class.getClassLoader();
			InputStream is = loader.getResourceAsStream("TorbetixJavaAPI.jar.config");
			if (is != null)
			{
				try
				{
					Properties properties = new Properties();
					properties.load(is);
	
					String customBaseAddress = properties.getProperty("baseaddress");
					// An empty value, or one starting with "$", is treated as unset and the
					// default is kept.
					if (!StringUtility.isNullOrEmpty(customBaseAddress) && !customBaseAddress.startsWith("$"))
						baseAddress = customBaseAddress;
				}
				finally
				{
					// The stream is closed even when load throws. If only close fails, a custom
					// address already read is still returned.
					is.close();
				}
			}
		}
		catch (Throwable e)
		{
			// Default Base Address will be used
		}
		return baseAddress;
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////////
	// Constructors

	protected AbstractAPIWrapper()
	{
		// All instances share the address read at class load, so later edits to the resource have
		// no effect in this class loader.
		webClient.baseAddress = BASE_ADDRESS;
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// Public Methods

	/// <summary>
	/// Sets up the proxy to be used for sending web requests
	/// </summary>
	/// <param name="proxy">The proxy to be used for sending web requests</param> 

	public void setUpProxy(Proxy proxy) 
	{
		webClient.proxyData = new ProxyData(proxy, null, null);
	}

	/// <summary>
	/// Sets up the proxy to be used for sending web requests
	/// </summary>
	/// <param name="host">The host of the proxy server</param>
	/// <param name="port">The port number of the proxy server</param> 

	public void setUpProxy(String host, String port) 
	{
		setUpProxy(host, port, null, null);
	}

	/// <summary>
	/// Sets up the proxy to be used for sending web requests
	/// </summary>
	/// <param name="host">The host of the proxy server</param>
	/// <param name="port">The port number of the proxy server</param>
	/// <param name="username">The username used for logging into the proxy server (can be null)</param>
	/// <param name="password">The password used for logging into the proxy server (can be null)</param>

	public void setUpProxy(String host, String port, String username, String password)
	{
		int portNumber = 0;
		try
		{
			// A null or non-numeric port is not an error here; portNumber stays 0.
			portNumber = Integer.parseInt(port);
		}
		catch (Exception ex)
		{
		}
		
		webClient.proxyData = new ProxyData(host, portNumber,  username, (password != null ? password.toCharArray() : null));
	}


	/// <summary>
	/// Sets up the user credentials to be used for authentication
	/// </summary>
	/// <param name="username">The username used for authentication</param>
	/// <param name="password">The password used for authentication</param> 

	public void setUpCredentials(String username, String password)
	{
		// The HMAC listener has to go first. Otherwise it would overwrite this Basic header before
		// every request.
		clearCredentials();

		// A null argument becomes the text "null". For example, "user" and "pw" give "user:pw",
		// which is sent as "Basic dXNlcjpwdw==".
		String credentials = username + ":" + password;
		String encodedCredentials =
				DatatypeConverter.printBase64Binary(StringUtility.getBytes(credentials, "UTF-8"));
		String authorization = "Basic " + encodedCredentials;

		webClient.headers.put(AUTHORIZATION_HEADER, authorization);
	}


	/// <summary>
	/// Sets up the API credentials to be used for authentication
	/// </summary>
	/// <param name="apiID">The API ID of the credential to be used</param>
	/// <param name="apiKey">The API key of the credential to be used</param> 

	public void setUpApiCredentials(final String apiID, final String apiKey)
	{
		// Both checks run before clearCredentials, so a rejected pair leaves the current
		// credentials in place.
		if (StringUtility.isNullOrEmpty(apiID) || !HmacAuthHeader.isValidAuthHeaderToken(apiID))
		{
			throw new IllegalArgumentException("Invalid API ID.");
		}
		if (StringUtility.isNullOrEmpty(apiKey) || !HmacAuthHeader.isValidHexBinary(apiKey))
		{
			throw new IllegalArgumentException("Invalid API key.");
		}

		clearCredentials();

		// The header depends on host, URI, query parameters and method, so it is recomputed for
		// every request. The listener is kept in a field so clearCredentials can remove it.
		webClient.addPreMakeRequestListener(preMakeRequest = new PreMakeRequestListener()
		{
			public void preMakeRequest(PreMakeRequestEventArgs e)
			{
				String authorization = HmacAuthHeader.HmacSha256.calculateAuthorizationHeader(
						apiID, apiKey, e.getHostName(), e.getUriString(),
						e.getUrlQueryParams(), e.getHttpMethod());
				// This writes into the shared header map, so the value stays there until the next
				// request or a call to clearCredentials.
				webClient.headers.put(AUTHORIZATION_HEADER, authorization);
			}
		});
	}

	/// <summary>
	/// Clears the user credentials used for authentication
	/// </summary> 

	private void clearCredentials()
	{
		// Clear headers
		if (webClient.headers.containsKey(AUTHORIZATION_HEADER))
			webClient.headers.remove(AUTHORIZATION_HEADER);

		// Clear pre-make request listener
		if (preMakeRequest != null)
		{	
			// Nulling the field makes a second clear a no-op.
			webClient.removePreMakeRequestListener(preMakeRequest);
			preMakeRequest = null;
		}
	}
}
