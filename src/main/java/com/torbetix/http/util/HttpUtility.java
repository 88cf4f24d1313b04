package com.torbetix.http.util;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * HTTP helpers for the API wrappers.
 */
public final class HttpUtility {
	/**
	 * URL-encodes the specified value as UTF-8, e.g. "a b&c" gives "a+b%26c".
	 * @param value the value to encode.
	 * @return the URL-encoded value.
	 */
	public static String urlEncode(String value) {
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}
}
