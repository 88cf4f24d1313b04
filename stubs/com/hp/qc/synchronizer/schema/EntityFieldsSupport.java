// Stand-in for the HP ALM Synchronizer adapter SDK: only what this plug-in uses.
package com.hp.qc.synchronizer.schema;

/**
 * Field declaration part of a schema builder; EntitySchemaBuilder implements it.
 */
public interface EntityFieldsSupport {

	int getMaxNumberOfFields();

	FieldSchema addField(String name, FieldSchema.FieldType type);

	ListFieldSchema addListField(String name, FieldSchema.FieldType type);
}
