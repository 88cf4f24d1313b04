/*
 * Defines a required, synchronizable single-value list field whose entries come from splitting
 * Constants.SEVERITY_KEY.
 */
package com.torbetix.hpalm.plugin.data;

import com.hp.qc.synchronizer.schema.FieldSchema;
import com.torbetix.hpalm.plugin.adapter.common.Constants;

import java.util.Arrays;

public class Severity extends Field {

    public Severity(String id) {
        setId(id);
        initializeMetaData();
    }

    @Override
    public void initializeMetaData() {
        super.initializeMetaData();
        metadata = new FieldMetaData();
        metadata.setOptional(false);
        metadata.setRecommended(false);
        metadata.setRequired(true);
        metadata.setSynchronizable(true);
        metadata.setType(FieldSchema.FieldType.SINGLE_VAL_LIST);
        setDisplayName(Constants.SEVERITY);
        // The new list replaces the inherited value; Arrays.asList makes it fixed-size, so later
        // add or remove calls throw UnsupportedOperationException.
        value = Arrays.asList( Constants.SEVERITY_KEY.split(Constants.COMMA_WITH_POST_SPACE.trim())) ;
    }

}
