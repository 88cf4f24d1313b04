/*
 * Supplies the starting value of a field and converts argument text into a field's type.
 * Primitives and their wrappers get strict conversions, and enums, String and File are also
 * handled. Text that does not fit the type throws IllegalArgumentException.
 */
package com.torbetix.parser.util;

import java.io.File;

public final class Convert
{
	/**
	 * Gets the value a field of the given type holds before anything is assigned to it.
	 */
	public static Object toDefaultValue(Class<?> type) {
		// These values match Java's defaults for primitive fields. Wrapper, enum, array and object
		// types get null.
		if( type == boolean.class ) {
			return false;
		}
		else if( type == char.class ) {
			return '\0';
		}
		else if( type == byte.class ) {
			return (byte) 0;
		}
		else if( type == short.class ) {
			return (short) 0;
		}
		else if( type == int.class ) {
			return 0;
		}
		else if( type == long.class ) {
			return 0L;
		}
		else if( type == float.class ) {
			return 0f;
		}
		else if( type == double.class ) {
			return 0d;
		}
		return null;
	}

	/**
	 * Converts text to the given type; throws when the text does not fit it.
	 */
	public static Object changeType(String text, Class<?> type) {
		if( type == String.class ) {
			return text;
		}
		else if( type == boolean.class || type == Boolean.class ) {
			// The check is stricter than Boolean.valueOf alone: "yes" throws instead of becoming
			// false.
			if( !"true".equalsIgnoreCase(text) && !"false".equalsIgnoreCase(text) ) {
				throw new IllegalArgumentException("Not a boolean: " + text);
			}
			return Boolean.valueOf(text);
		}
		else if( type == char.class || type == Character.class ) {
			if( text.length() != 1 ) {
				throw new IllegalArgumentException("Not a character: " + text);
			}
			return text.charAt(0);
		}
		else if( type == byte.class || type == Byte.class ) {
			// Number parsing throws NumberFormatException, an IllegalArgumentException, for text
			// such as "abc" or "300" as a byte.
			return Byte.valueOf(text);
		}
		else if( type == short.class || type == Short.class ) {
			return Short.valueOf(text);
		}
		else if( type == int.class || type == Integer.class ) {
			return Integer.valueOf(text);
		}
		else if( type == long.class || type == Long.class ) {
			return Long.valueOf(text);
		}
		else if( type == float.class || type == Float.class ) {
			return Float.valueOf(text);
		}
		else if( type == double.class || type == Double.class ) {
			return Double.valueOf(text);
		}
		else if( type.isEnum() ) {
			for(Object constant : type.getEnumConstants()) {
				// The name is matched without regard to case, so "upload" and "UPLOAD" both give
				// Upload.
				if( ((Enum<?>) constant).name().equalsIgnoreCase(text) ) {
					return constant;
				}
			}
			throw new IllegalArgumentException("Not a " + type.getSimpleName() + ": " + text);
		}
		else if( type == File.class ) {
			// The path is not checked here; it may name a file that does not exist.
			return new File(text);
		}
		// Types not listed above, such as arrays, are rejected.
		throw new IllegalArgumentException("Unsupported type: " + type.getName());
	}
}
