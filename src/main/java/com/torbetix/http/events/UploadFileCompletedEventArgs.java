package com.torbetix.http.events;

/**
 * Describes the outcome of an asynchronous file upload.
 */
public class UploadFileCompletedEventArgs {
	private final Throwable error;
	private final Object userState;
	private final String result;

	/**
	 * @param error the error raised during the upload, or null if it succeeded.
	 * @param userState the user state object passed to uploadFileAsync.
	 * @param result the response data as a string, or null if the upload failed.
	 */
	public UploadFileCompletedEventArgs(Throwable error, Object userState, String result) {
		this.error = error;
		this.userState = userState;
		this.result = result;
	}

	public Throwable getError() {
		return error;
	}

	public Object getUserState() {
		return userState;
	}

	public String getResult() {
		return result;
	}
}
