/*
 * Defines the application-name field as an optional, synchronizable string; the constructor stores
 * the id, then builds this metadata.
 */
package com.torbetix.hpalm.plugin.data;

import com.hp.qc.synchronizer.schema.FieldSchema;
import com.torbetix.hpalm.plugin.adapter.common.Constants;

public class AppName extends Field {

    public AppName(String id) {
        setId(id);
        initializeMetaData();
    }

    @Override
    public void initializeMetaData() {
        super.initializeMetaData();
        // A new object replaces any metadata from the superclass call, so only the flags below
        // apply.
        metadata = new FieldMetaData();
        metadata.setOptional(true);
        metadata.setRecommended(false);
        metadata.setRequired(false);
        metadata.setSynchronizable(true);
        metadata.setType(FieldSchema.FieldType.STRING);
        setDisplayName(Constants.APPNAME);
    }

}
