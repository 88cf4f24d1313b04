// Stand-in for the HP ALM Synchronizer adapter SDK: only what this plug-in uses.
package com.hp.qc.synchronizer.adapters.exceptions;

/**
 * Unchecked, and not an AdapterException, so a caller can tell the two apart.
 */
public class FatalAdapterException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public FatalAdapterException(String message, Throwable cause) {
		super(message, cause);
	}
}
