package com.torbetix.hpalm.plugin.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the fields of a Flaw. A subclass sets its own metadata after calling
 * initializeMetaData here, which starts every field with an empty, growable list of values.
 */
public abstract class Field implements IField {

    private String id;
    private String displayName;

    protected FieldMetaData metadata;
    protected List<String> value;

    @Override
    public void initializeMetaData() {
        metadata = new FieldMetaData();
        value = new ArrayList<String>();
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public FieldMetaData getMetadata() {
        return metadata;
    }

    public List<String> getValue() {
        return value;
    }
}
