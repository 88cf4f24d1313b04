// Stand-in for the HP ALM Synchronizer adapter SDK: only what this plug-in uses.
package com.hp.qc.synchronizer.schema;

import com.hp.qc.synchronizer.adapters.core.EntityType;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the declared entity types, in declaration order.
 */
public class EntityTypesBuilder {

	private final Map<String, EntityType> types = new LinkedHashMap<String, EntityType>();

	public void declareType(String name, EntityType entityType) {
		types.put(name, entityType);
	}

	/**
	 * @return a copy of the declared types, keyed by name, in declaration order
	 */
	public Map<String, EntityType> getDeclaredTypes() {
		return new LinkedHashMap<String, EntityType>(types);
	}
}
