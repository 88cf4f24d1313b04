/*
 * Throws IllegalArgumentException naming the parameter when a required argument is null.
 */
package com.torbetix.parser.util;

import com.torbetix.parser.constants.Keywords;

public final class Assert
{
	public static void notNull(Object value, String name) {
		if( value == null ) {
			throw new IllegalArgumentException(Keywords.AssertFailedText + " Parameter name: " + name);
		}
	}
}
