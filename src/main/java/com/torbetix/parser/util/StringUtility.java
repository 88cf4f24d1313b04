/*
 * Static helpers built on String methods: a comparison in which null sorts first, empty checks,
 * repetition, space padding and joining.
 */
package com.torbetix.parser.util;

public final class StringUtility
{
	/**
	 * Compares two strings; null sorts before any string.
	 */
	public static int compare(String a, String b, boolean ignoreCase) {
		if( a == null || b == null ) {
			// Both null gives 0 - 0 = 0, only a null gives 0 - 1 = -1, and only b null gives 1 - 0
			// = 1.
			return (a == null ? 0 : 1) - (b == null ? 0 : 1);
		}
		return ignoreCase ? a.compareToIgnoreCase(b) : a.compareTo(b);
	}

	public static boolean isNullOrEmpty(String value) {
		return value == null || value.isEmpty();
	}

	public static String getNullIfEmpty(String value) {
		return isNullOrEmpty(value) ? null : value;
	}

	public static String repeatChar(char c, int count) {
		return String.valueOf(c).repeat(count);
	}

	public static String padRight(String value, int width) {
		// A width below value.length() gives repeat a negative count, which throws
		// IllegalArgumentException.
		return value + repeatChar(' ', width - value.length());
	}

	public static String join(String separator, String[] values) {
		return String.join(separator, values);
	}
}
