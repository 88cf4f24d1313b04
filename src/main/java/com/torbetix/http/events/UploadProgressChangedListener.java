package com.torbetix.http.events;

import java.util.EventListener;

/**
 * Notified when the progress of a file upload changes.
 */
public interface UploadProgressChangedListener extends EventListener {
	void uploadProgressChanged(UploadProgressChangedEventArgs e);
}
