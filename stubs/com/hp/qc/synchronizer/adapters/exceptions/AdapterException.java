// Stand-in for the HP ALM Synchronizer adapter SDK: only what this plug-in uses.
package com.hp.qc.synchronizer.adapters.exceptions;

/**
 * Unchecked: the plug-in throws it from methods that do not declare it.
 */
public class AdapterException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public AdapterException(String message) {
		super(message);
	}

	public AdapterException(String message, Throwable cause) {
		super(message, cause);
	}
}
