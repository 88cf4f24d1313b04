package com.torbetix.hpalm.plugin.exceptions;

import com.hp.qc.synchronizer.adapters.exceptions.FatalAdapterException;

/**
 * The fatal counterpart of TorbetixAdapterException, passing its message and cause through
 * unchanged.
 */
public class TorbetixFatalAdapterException extends FatalAdapterException {

	private static final long serialVersionUID = 1L;

	public TorbetixFatalAdapterException(String message, Throwable exception) {
		super(message, exception);
	}
}
