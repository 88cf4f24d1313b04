// Stand-in for the HP ALM Synchronizer adapter SDK: only what this plug-in uses.
package com.hp.qc.synchronizer.adapters.exceptions;

public class AdapterConnectionException extends AdapterException {

	private static final long serialVersionUID = 1L;

	public AdapterConnectionException(String message) {
		super(message);
	}
}
