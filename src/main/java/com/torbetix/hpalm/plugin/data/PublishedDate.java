/*
 * Defines the published-date field as a required, synchronizable DATE field whose value starts
 * with the moment the object was built.
 */
package com.torbetix.hpalm.plugin.data;

import com.hp.qc.synchronizer.schema.FieldSchema;
import com.torbetix.hpalm.plugin.adapter.common.Constants;

import java.util.Date;

public class PublishedDate extends Field {

    public PublishedDate(String id) {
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
        metadata.setType(FieldSchema.FieldType.DATE);
        Date currDate = new Date();
        // Appends the Date.toString() text, in the JVM default time zone, to the inherited value
        // list each time an object is built.
        value.add(currDate.toString());
        setDisplayName(Constants.PUBLISHED_DATE);
    }

}
