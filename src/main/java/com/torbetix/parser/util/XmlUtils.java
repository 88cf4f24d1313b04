package com.torbetix.parser.util;

/**
 * Helpers for XML text returned by the API.
 */
public final class XmlUtils {
	/**
	 * Returns the XML response text, optionally with anything before the first '<' removed.
	 * @param response the response text.
	 * @param trimLeadingText true to drop a byte-order mark or white space before the first '<'.
	 * @return the response text, trimmed at its start if requested.
	 */
	public static String getDecodedXmlResponse(String response, boolean trimLeadingText) {
		if (response == null || !trimLeadingText) {
			return response;
		}
		int start = 0;
		// Only a byte-order mark and white space are skipped, so other leading text stays.
		while (start < response.length() && (response.charAt(start) == '\uFEFF' || Character.isWhitespace(response.charAt(start)))) {
			start++;
		}
		return response.substring(start);
	}
}
