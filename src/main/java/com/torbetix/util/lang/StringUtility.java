package com.torbetix.util.lang;

import java.nio.charset.Charset;

/**
 * String helpers for the API client.
 */
public final class StringUtility {
	/**
	 * Returns true if the specified string is null or has no characters.
	 * @param value the string to check.
	 * @return true if value is null or empty, otherwise false.
	 */
	public static boolean isNullOrEmpty(String value) {
		return (value == null || value.length() == 0);
	}

	/**
	 * Encodes the specified string into bytes using the named character set.
	 * @param value the string to encode.
	 * @param charsetName the name of the character set, e.g. "UTF-8".
	 * @return the encoded bytes.
	 * @throws java.nio.charset.UnsupportedCharsetException if the character set is not supported.
	 */
	public static byte[] getBytes(String value, String charsetName) {
		// Charset.forName fails with an unchecked exception, so callers need no try block.
		return value.getBytes(Charset.forName(charsetName));
	}
}
