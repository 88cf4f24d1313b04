/*
 * Defines the description field as a synchronizable MEMO field that is not optional, recommended
 * or required; the constructor stores the id, then builds this metadata.
 */
package com.torbetix.hpalm.plugin.data;

import com.hp.qc.synchronizer.schema.FieldSchema;
import com.torbetix.hpalm.plugin.adapter.common.Constants;

public class Description extends Field {

    public Description(String id) {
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
        metadata.setRequired(false);
        metadata.setSynchronizable(true);
        metadata.setType(FieldSchema.FieldType.MEMO);
        setDisplayName(Constants.DESCRIPTION);
    }

}
