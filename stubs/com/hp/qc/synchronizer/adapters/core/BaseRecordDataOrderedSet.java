// Stand-in for the HP ALM Synchronizer adapter SDK: only what this plug-in uses.
package com.hp.qc.synchronizer.adapters.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Record ids with their versions, in the order they were first added. Adding an id again
 * replaces its version but keeps its position. All methods lock on the set itself.
 */
public class BaseRecordDataOrderedSet {

	private final Map<String, String> versions = new LinkedHashMap<String, String>();

	public synchronized void add(String id, String version) {
		versions.put(id, version);
	}

	/**
	 * @return a copy of the ids, in insertion order
	 */
	public synchronized List<String> getIds() {
		return new ArrayList<String>(versions.keySet());
	}
}
