/*
 * Wraps a caught exception in a message naming the class and method that failed. Both adapter
 * exception types are rethrown with the original as the cause. The method declares no throws, so
 * both of those types must be unchecked.
 */
package com.torbetix.hpalm.plugin.adapter.handlers;

import com.hp.qc.synchronizer.adapters.exceptions.FatalAdapterException;
import com.torbetix.hpalm.plugin.adapter.common.LoggerUtil;
import com.torbetix.hpalm.plugin.exceptions.TorbetixAdapterException;
import com.torbetix.hpalm.plugin.exceptions.TorbetixFatalAdapterException;

public class ExceptionHandler {
	public static final void handleException(final Exception e, final String className, final String methodName) {
		if (e instanceof TorbetixAdapterException)
			throw new TorbetixAdapterException(className + "'s " + methodName
					+ ": FAILED due to an ADAPTER EXCEPTION. \n" + e.getMessage(), e);
		else if (e instanceof TorbetixFatalAdapterException)
			throw new FatalAdapterException(className + "'s " + methodName
					+ ": FAILED due to a FATAL ADAPTER EXCEPTION. \n" + e.getMessage(), e);
		else
			try {
				// This exception is built only to be caught just below. Any other exception
				// therefore only has its prefixed message logged at debug level, and the caller
				// carries on.
				throw new Exception(className + "'s " + methodName + ": FAILED due to an EXCEPTION. \n" + e.getMessage(), e);
			} catch (Exception ex) {
				LoggerUtil.debug(ex.getMessage());
			}
	}
}
