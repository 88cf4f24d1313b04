package com.torbetix.hpalm.plugin.exceptions;

/**
 * An API response that carries an error element; the message is the error's text.
 */
public class ApiResultException extends Exception {

	private static final long serialVersionUID = 1L;

	public ApiResultException(String message) {
		super(message);
	}
}
