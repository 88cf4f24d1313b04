// Stand-in for the HP ALM Synchronizer adapter SDK: only what this plug-in uses.
package com.hp.qc.synchronizer.schema;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the declared fields and filters, in declaration order. The maximums are only reported;
 * nothing is refused past them.
 */
public class EntitySchemaBuilder implements EntityFieldsSupport {

	public static final int MAX_NUMBER_OF_FIELDS = 100;
	public static final int MAX_NUMBER_OF_FILTERS = 10;

	private final List<FieldSchema> fields = new ArrayList<FieldSchema>();
	private final List<String> filters = new ArrayList<String>();

	public int getMaxNumberOfFields() {
		return MAX_NUMBER_OF_FIELDS;
	}

	public FieldSchema addField(String name, FieldSchema.FieldType type) {
		FieldSchema field = new FieldSchema(name, type);
		fields.add(field);
		return field;
	}

	public ListFieldSchema addListField(String name, FieldSchema.FieldType type) {
		ListFieldSchema field = new ListFieldSchema(name, type);
		fields.add(field);
		return field;
	}

	public int getMaximumNumberOfFilters() {
		return MAX_NUMBER_OF_FILTERS;
	}

	public void addFilter(String filterName) {
		filters.add(filterName);
	}

	/**
	 * @return a copy of the field list; list fields are ListFieldSchema instances
	 */
	public List<FieldSchema> getFields() {
		return new ArrayList<FieldSchema>(fields);
	}

	public List<String> getFilters() {
		return new ArrayList<String>(filters);
	}
}
