// Stand-in for the HP ALM Synchronizer adapter SDK: only what this plug-in uses.
package com.hp.qc.synchronizer.adapters.core;

public class AdapterContext {

	private final AdapterLogger logger;
	private final String datDirPath;

	public AdapterContext(AdapterLogger logger, String datDirPath) {
		this.logger = logger;
		this.datDirPath = datDirPath;
	}

	public AdapterLogger getLogger() {
		return logger;
	}

	public String getDatDirPath() {
		return datDirPath;
	}
}
