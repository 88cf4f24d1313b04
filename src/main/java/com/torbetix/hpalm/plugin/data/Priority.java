package com.torbetix.hpalm.plugin.data;

import com.hp.qc.synchronizer.schema.FieldSchema;
import com.torbetix.hpalm.plugin.adapter.common.Constants;

import java.util.Arrays;

public class Priority extends Field {

    public Priority(String id) {
        setId(id);
        initializeMetaData();
    }

    @Override
    public void initializeMetaData() {
        super.initializeMetaData();
        metadata = new FieldMetaData();
        metadata.setOptional(true);
        metadata.setRecommended(false);
        metadata.setRequired(false);
        metadata.setSynchronizable(true);
        metadata.setType(FieldSchema.FieldType.SINGLE_VAL_LIST);
        setDisplayName(Constants.PRIORITY);
        // COMMA_WITH_POST_SPACE.trim() is ",", so this gives six entries, "0" through "5". Arrays.asList returns a
        // fixed-size list, so later add calls throw.
        value = Arrays.asList( Constants.PRIORITY_KEY.split(Constants.COMMA_WITH_POST_SPACE.trim())) ;
    }

}
