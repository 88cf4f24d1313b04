package com.torbetix.hpalm.plugin.data;

/**
 * The outcome of a connection test: on success the message holds the response XML, on failure
 * the exception's message and the exception itself.
 */
public class PingResponse {

	private boolean successResponse;
	private String message;
	private Throwable exception;

	public boolean isSuccessResponse() {
		return successResponse;
	}

	public void setSuccessResponse(boolean successResponse) {
		this.successResponse = successResponse;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Throwable getException() {
		return exception;
	}

	public void setException(Throwable exception) {
		this.exception = exception;
	}
}
