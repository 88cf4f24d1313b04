package com.torbetix.http.events;

import java.util.EventListener;

/**
 * Notified before each HTTP request is made.
 */
public interface PreMakeRequestListener extends EventListener {
	void preMakeRequest(PreMakeRequestEventArgs e);
}
