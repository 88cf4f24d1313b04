/*
 * Wraps a message and its cause in the synchronizer's non-fatal AdapterException, passing both to
 * the superclass unchanged.
 */
package com.torbetix.hpalm.plugin.exceptions;

import com.hp.qc.synchronizer.adapters.exceptions.AdapterException;

public class TorbetixAdapterException extends AdapterException {

	private static final long serialVersionUID = 1L;

	public TorbetixAdapterException(String message, Throwable exception) {
		super(message, exception);
	}

}
