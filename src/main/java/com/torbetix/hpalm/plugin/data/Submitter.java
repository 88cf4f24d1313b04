/*
 * Defines the submitter field as a required, synchronizable USER_LIST field; the constructor
 * stores the id, then builds this metadata.
 */
package com.torbetix.hpalm.plugin.data;

import com.hp.qc.synchronizer.schema.FieldSchema;
import com.torbetix.hpalm.plugin.adapter.common.Constants;

public class Submitter extends Field {

    public Submitter(String id) {
        setId(id);
        initializeMetaData();
    }

    @Override
    public void initializeMetaData() {
        super.initializeMetaData();
        // Replaces any metadata set by the superclass call.
        metadata = new FieldMetaData();
        metadata.setOptional(false);
        metadata.setRecommended(false);
        metadata.setRequired(true);
        metadata.setSynchronizable(true);
        metadata.setType(FieldSchema.FieldType.USER_LIST);
        setDisplayName(Constants.SUBMITTER);
    }

}
