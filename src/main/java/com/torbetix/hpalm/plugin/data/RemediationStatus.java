/*
 * Defines a required, synchronizable single-value list field whose entries come from
 * Constants.REMEDIATION_STATUS_KEY.
 */
package com.torbetix.hpalm.plugin.data;

import com.hp.qc.synchronizer.schema.FieldSchema;
import com.torbetix.hpalm.plugin.adapter.common.Constants;

import java.util.Arrays;

public class RemediationStatus extends Field {

    public RemediationStatus(String id) {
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
        setDisplayName(Constants.REMEDIATION_STATUS);
        // Splits on the trimmed separator, so any text after a separator, spaces included, starts
        // the next entry. The Arrays.asList result is fixed-size, so add or remove throws.
        value = Arrays.asList(Constants.REMEDIATION_STATUS_KEY.split(Constants.COMMA_WITH_POST_SPACE.trim()));
    }

}
