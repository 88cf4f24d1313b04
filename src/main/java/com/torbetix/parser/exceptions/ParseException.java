package com.torbetix.parser.exceptions;

/**
 * Thrown when the parse operation fails.
 */
public class ParseException extends RuntimeException
{
	public ParseException(String message, Throwable cause) {
		super(message, cause);
	}

	public ParseException(Throwable cause) {
		super(cause);
	}
}
