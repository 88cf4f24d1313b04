package com.torbetix.http.events;

import java.util.EventListener;

/**
 * Notified when an asynchronous file upload has completed.
 */
public interface UploadFileCompletedListener extends EventListener {
	void uploadFileCompleted(UploadFileCompletedEventArgs e);
}
