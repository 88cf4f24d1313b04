package com.torbetix.http.util;

import java.security.SecureRandom;
import java.util.Date;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.bind.DatatypeConverter;

/**
 * Builds an HMAC-signed Authorization header value. Subclasses supply the algorithm, scheme,
 * version string, encoding and nonce size. The private constructor means only nested classes can
 * extend it.
 */
public abstract class HmacAuthHeader {
	/**
	 * One shared generator supplies all nonces, so every header gets fresh random bytes.
	 */
	private static final SecureRandom random = new SecureRandom();

	/// --- Various abstractions to support different algorithms
	protected abstract String getHashAlgorithm();		// name of HMAC algorithm to use
	protected abstract String getAuthorizationScheme();	// name of value for Authorization scheme
	protected abstract String getRequestVersion();		// name of request version for data signature
	protected abstract String getTextEncoding();		// text encoding
	protected abstract int getNonceSize();				// size (in bytes) of the nonce

	protected final String currentDateStamp() {
		// Milliseconds since the epoch as a decimal string; the same value is both signed and sent
		// as "ts".
		return String.valueOf(new Date().getTime());
	}

	protected final byte[] newNonce(int size) {
		byte[] nonceBytes = new byte[size];
		random.nextBytes(nonceBytes);
		return nonceBytes;
	}

	protected final byte[] computeHash(byte[] data, byte[] key) throws Exception {
		// A new Mac per call keeps concurrent header calculations from sharing state.
		Mac mac = Mac.getInstance(getHashAlgorithm());
		mac.init(new SecretKeySpec(key, getHashAlgorithm()));
		return mac.doFinal(data);
	}

	protected final byte[] calculateDataSignature(byte[] apiKeyBytes, byte[] nonceBytes, String dateStamp, String data) throws Exception {
		// Each HMAC result keys the next step: API key, then nonce, date stamp, version string and
		// finally data. Reordering the steps yields a different signature.
		byte[] kNonce = computeHash(nonceBytes, apiKeyBytes);
		byte[] kDate = computeHash(dateStamp.getBytes(getTextEncoding()), kNonce);
		byte[] kSignature = computeHash(getRequestVersion().getBytes(getTextEncoding()), kDate);
		return computeHash(data.getBytes(getTextEncoding()), kSignature);
	}

	/**
	 * Generates an Authorization HTTP header for the server's REST API using a string of URL Query
	 * parameters
	 * @param apiID is the API ID for authentication
	 * @param apiKey is the API Key for authentication
	 * @param hostName is the HTTP host name against which the request is being made.
	 * @param uriString is the URI of the resource being requested
	 * @param urlQueryParams contains URL Query parameters in string format (e.g. param1=value1&param2=value2)
	 * @param httpMethod is the HTTP method being applied to the resource (e.g. GET, PUT, etc...)
	 */
	public final String calculateAuthorizationHeader(String apiID, String apiKey, String hostName, String uriString, String urlQueryParams, String httpMethod) {
		try {
			// (1) generate the data string to sign
			if(urlQueryParams != null) { // If the URL query parameters string is not null, append its content to the URL
				// Appended as-is with no separator, so any "?" must already be at the start of the
				// query string.
				uriString = uriString.concat(urlQueryParams);
			}

			// Example: "id=abc&host=example.com&url=/api/x?a=1&method=GET". The values are
			// inserted without encoding.
			String data = String.format("id=%s&host=%s&url=%s&method=%s", apiID, hostName, uriString, httpMethod);

			// (2) generate a timestamp
			String dateStamp = currentDateStamp();

			// (3) generate a random nonce
			byte[] nonceBytes = newNonce(getNonceSize());

			// (4) calculate the signature from data string, timestamp and nonce
			byte[] dataSignature = calculateDataSignature(fromHexBinary(apiKey), nonceBytes, dateStamp, data);

			// (5) generate the Authorization header using ID, timestamp, nonce, and data-signature
			String authorizationParam = String.format("id=%s,ts=%s,nonce=%s,sig=%s", 
									apiID, dateStamp, toHexBinary(nonceBytes), toHexBinary(dataSignature));

			// The nonce prints as 32 hex characters (16 bytes) and the SHA-256 signature as 64 (32
			// bytes).
			return (getAuthorizationScheme() + " " + authorizationParam);
		}
		catch (Exception e) {
			// Wraps checked crypto exceptions and the IllegalArgumentException from a non-hex API
			// key, so callers see only unchecked exceptions.
			throw new RuntimeException(e);
		}
	}

	private HmacAuthHeader() {		
	}

	//--- SHA-256 specific implementation

	private static final class HmacSha256AuthHeader extends HmacAuthHeader {
		@Override protected String getHashAlgorithm() 		{ return "HmacSHA256"; }
		@Override protected String getAuthorizationScheme() {return "TORBETIX-HMAC-SHA-256";}
		@Override protected String getRequestVersion() 		{ return "vcode_request_version_1"; }
		@Override protected String getTextEncoding() 		{ return "UTF-8"; }
		@Override protected int getNonceSize() 				{ return 16; }
	}

	/**
	 * Shared stateless instance; every call creates its own Mac and nonce.
	 */
	public static final HmacAuthHeader HmacSha256 = new HmacSha256AuthHeader();	

	//--- Utilities

	public static final String toHexBinary(byte[] bytes) {
		// printHexBinary emits uppercase hex digits.
		return DatatypeConverter.printHexBinary(bytes);
	}

	public static final byte[] fromHexBinary(String hexBinaryString) {
		// Throws IllegalArgumentException on odd length or non-hex characters.
		return DatatypeConverter.parseHexBinary(hexBinaryString);
	}

	public static final boolean isValidHexBinary(String hexBinaryString) {
		if(hexBinaryString != null) {
			try {
				byte[] bytes = fromHexBinary(hexBinaryString);
				// Any parse failure counts as invalid; null input is invalid without parsing.
				return (bytes != null);
			}
			catch(Exception unused) { }
		}

		return false;
	}

	public static final boolean isValidAuthHeaderToken(String authHeaderToken) {
		if(authHeaderToken != null) {
			// Compiled on every call. Accepts one or more characters, each from the listed set
			// only; null is rejected.
			boolean isMatch = Pattern.compile("^[\\x21\\x23-\\x27\\x2A-\\x2B\\x2D-\\x2E\\x30-\\x39\\x41-\\x5A\\x5E-\\x7A\\x7C\\x7E]+$").matcher(authHeaderToken).matches();
			return isMatch;
		}

		return false;
	}
}
