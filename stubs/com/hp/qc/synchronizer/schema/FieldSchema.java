// Stand-in for the HP ALM Synchronizer adapter SDK: only what this plug-in uses.
package com.hp.qc.synchronizer.schema;

/**
 * One declared field. Until set, the display name is the field name, the required level is
 * OPTIONAL and the field is not read-only.
 */
public class FieldSchema {

	public enum FieldType {
		STRING, DATE, MEMO, NUMBER, SINGLE_VAL_LIST, MULTI_VAL_LIST, USER_LIST
	}

	public enum FieldRequiredLevel {
		MANDATORY, OPTIONAL, RECOMMENDED
	}

	private final String name;
	private final FieldType type;
	private String displayName;
	private FieldRequiredLevel requiredLevel = FieldRequiredLevel.OPTIONAL;
	private boolean readonly;

	FieldSchema(String name, FieldType type) {
		this.name = name;
		this.type = type;
		this.displayName = name;
	}

	public String getName() {
		return name;
	}

	public FieldType getType() {
		return type;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public FieldRequiredLevel getRequiredLevel() {
		return requiredLevel;
	}

	public void setRequiredLevel(FieldRequiredLevel requiredLevel) {
		this.requiredLevel = requiredLevel;
	}

	public boolean isReadonly() {
		return readonly;
	}

	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}
}
