// Stand-in for the HP ALM Synchronizer adapter SDK: only what this plug-in uses.
package com.hp.qc.synchronizer.adapters.core;

/**
 * Writes each message as one line, prefixed with its level, to standard error.
 */
public class AdapterLogger {

	public void debug(String message) {
		write("DEBUG", message);
	}

	public void info(String message) {
		write("INFO", message);
	}

	public void warn(String message) {
		write("WARN", message);
	}

	private void write(String level, String message) {
		System.err.println("[" + level + "] " + message);
	}
}
