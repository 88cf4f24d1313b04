package com.torbetix.http.events;

/**
 * Describes the progress of a file upload.
 */
public class UploadProgressChangedEventArgs {
	private final int progressPercentage;
	private final long bytesSent;
	private final long totalBytesToSend;
	private final boolean isSignificant;

	/**
	 * @param progressPercentage the percentage of the file transfer that has been completed.
	 * @param bytesSent the number of bytes transferred to the server so far.
	 * @param totalBytesToSend the total number of bytes to transfer to the server.
	 * @param isSignificant whether the progress change is significant.
	 */
	public UploadProgressChangedEventArgs(int progressPercentage, long bytesSent, long totalBytesToSend, boolean isSignificant) {
		this.progressPercentage = progressPercentage;
		this.bytesSent = bytesSent;
		this.totalBytesToSend = totalBytesToSend;
		this.isSignificant = isSignificant;
	}

	public int getProgressPercentage() {
		return progressPercentage;
	}

	public long getBytesSent() {
		return bytesSent;
	}

	public long getTotalBytesToSend() {
		return totalBytesToSend;
	}

	public boolean getIsSignificant() {
		return isSignificant;
	}
}
