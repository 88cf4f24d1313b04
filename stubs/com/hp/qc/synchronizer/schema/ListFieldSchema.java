// Stand-in for the HP ALM Synchronizer adapter SDK: only what this plug-in uses.
package com.hp.qc.synchronizer.schema;

import java.util.ArrayList;
import java.util.List;

/**
 * A field whose allowed values are declared one by one, kept in the order added.
 */
public class ListFieldSchema extends FieldSchema {

	private final List<String> values = new ArrayList<String>();

	ListFieldSchema(String name, FieldType type) {
		super(name, type);
	}

	public void addValue(String value) {
		values.add(value);
	}

	public List<String> getValues() {
		return new ArrayList<String>(values);
	}
}
