/*
 * Defines the build-id field as a synchronizable string that is recommended but neither optional
 * nor required; the constructor stores the id, then builds this metadata.
 */
package com.torbetix.hpalm.plugin.data;

import com.hp.qc.synchronizer.schema.FieldSchema;
import com.torbetix.hpalm.plugin.adapter.common.Constants;

public class BuildID extends Field {

    public BuildID(String id) {
        setId(id);
        initializeMetaData();
    }

    @Override
    public void initializeMetaData() {
        super.initializeMetaData();
        // Replaces any metadata set by the superclass call.
        metadata = new FieldMetaData();
        metadata.setOptional(false);
        metadata.setRecommended(true);
        metadata.setRequired(false);
        metadata.setSynchronizable(true);
        metadata.setType(FieldSchema.FieldType.STRING);
        setDisplayName(Constants.BUILDID);
    }

}
