// Stand-in for the HP ALM Synchronizer adapter SDK: only what this plug-in uses.
package com.hp.qc.synchronizer.adapters.core;

public enum EntityType {
	DEFECT
}
