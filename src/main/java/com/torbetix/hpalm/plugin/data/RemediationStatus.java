package com.torbetix.hpalm.plugin.data;

import com.hp.qc.synchronizer.schema.FieldSchema;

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
        setDisplayName("Remediation Status");
        // Splitting on "," gives six entries, "Cannot Reproduce" kept whole. The list is
        // fixed-size, so adding values later throws.
        value = Arrays.asList("New,Open,Fixed,Reopened,Cannot Reproduce,Mitigated".split(", ".trim()));
    }

}
