/*
 * Defines the issue-id field as an optional, synchronizable NUMBER field; the constructor stores
 * the id, then builds this metadata.
 */
package com.torbetix.hpalm.plugin.data;

import com.hp.qc.synchronizer.schema.FieldSchema;
import com.torbetix.hpalm.plugin.adapter.common.Constants;

public class IssueID extends Field {

    public IssueID(String id) {
        setId(id);
        initializeMetaData();
    }

    @Override
    public void initializeMetaData() {
        super.initializeMetaData();
        // Replaces any metadata set by the superclass call.
        metadata = new FieldMetaData();
        metadata.setOptional(true);
        metadata.setRecommended(false);
        metadata.setRequired(false);
        metadata.setSynchronizable(true);
        metadata.setType(FieldSchema.FieldType.NUMBER);
        setDisplayName(Constants.ISSUEID);
    }

}
