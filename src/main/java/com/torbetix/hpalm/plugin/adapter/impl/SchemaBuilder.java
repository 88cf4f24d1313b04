package com.torbetix.hpalm.plugin.adapter.impl;

import com.hp.qc.synchronizer.adapters.core.AdapterLogger;
import com.hp.qc.synchronizer.adapters.core.EntityType;
import com.hp.qc.synchronizer.adapters.exceptions.AdapterException;
import com.hp.qc.synchronizer.schema.EntityFieldsSupport;
import com.hp.qc.synchronizer.schema.EntitySchemaBuilder;
import com.hp.qc.synchronizer.schema.EntityTypesBuilder;
import com.hp.qc.synchronizer.schema.FieldSchema;
import com.hp.qc.synchronizer.schema.ListFieldSchema;
import com.torbetix.hpalm.plugin.adapter.common.Constants;
import com.torbetix.hpalm.plugin.adapter.common.LoggerUtil;
import com.torbetix.hpalm.plugin.data.Field;

import java.util.List;

/**
 * The Class SchemaBuilder declares the structure of entities,
 * fields and filters to be synchronized with a 3rd party system.
 *
 */
public class SchemaBuilder {

   /**
    * May be null; every use in this class is guarded.
    */
   private final AdapterLogger logger;

    /**
     * A one argument constructor
     *
     * @param adapterLogger
     */
    public SchemaBuilder(final AdapterLogger adapterLogger) {
        this.logger = adapterLogger;
    }


    /**
     * This method defines one entity 'Flaw' with EntityType.DEFECT for an application in Torbetix flaws
     *
     * @param entTypesBuilder - The entity Types
     * @throws AdapterException
     */
    public void declareEntityTypes(EntityTypesBuilder entTypesBuilder) throws AdapterException {
        LoggerUtil.logMethodStart(this.getClass().getSimpleName(), Thread.currentThread().getStackTrace()[1].getMethodName());

        // Defining the remote entities
        entTypesBuilder.declareType(Constants.FLAW, EntityType.DEFECT);

        LoggerUtil.logMethodExit(this.getClass().getSimpleName(), Thread.currentThread().getStackTrace()[1].getMethodName());
    } // declareEntityTypes end


    /**
     * This method builds the entity schema
     * It delegates the responsibility to the method "buildFieldSchema()"
     * It delegates the responsibility of constructing the filters to buildFilterSchema()
     * to set up the synchronization filtering capabilities.
     *
     * @param entSchemaBuilder The builder of the entity
     * @param entityType       the entity to build the schema for
     * @throws AdapterException
     */
    public void buildEntitySchema(EntitySchemaBuilder entSchemaBuilder, String entityType) throws AdapterException {
        LoggerUtil.logMethodStart(this.getClass().getSimpleName(), Thread.currentThread().getStackTrace()[1].getMethodName());

        buildFieldSchema(entSchemaBuilder, entityType);

        buildFilterSchema(entSchemaBuilder);

        LoggerUtil.logMethodExit(this.getClass().getSimpleName(), Thread.currentThread().getStackTrace()[1].getMethodName());
    } // buildEntitySchema end


    /**
     * This method does the building up of the Schema field for all synchronizable fields.
     * All the fields are marked as readonly.
     *
     * @param entitySchemaBuilderSupport The builder of the entity
     * @param entityName                 the entity name
     */
    private void buildFieldSchema(final EntityFieldsSupport entitySchemaBuilderSupport, final String entityName) {
        LoggerUtil.logMethodStart(this.getClass().getSimpleName(), Thread.currentThread().getStackTrace()[1].getMethodName());

        FieldSchema fieldSchema = null;
        int fieldCount = 0;
        final int maximumFields = entitySchemaBuilderSupport.getMaxNumberOfFields();

        if (logger != null) {
            logger.info(entityName);
            logger.info(Constants.MAX_NO_OF_FIELDS_KEY + " " + maximumFields);
        }

        // Fields come from the same list IssueHelper defines, so adding a field there adds it
        // here.
        List<Field> fields = IssueHelper.getFieldsList();
        for (Field field : fields) {
            // ignore those field which are not meant to be synchronized
            if (field.getMetadata().isSynchronizable() == false) {
                // Skipped fields do not count toward fieldCount.
                continue;
            }
            if (fieldCount > entitySchemaBuilderSupport.getMaxNumberOfFields()) {
                if (logger != null) {
                    logger.warn(Constants.MAX_NO_OF_FIELDS_KEY + " : "
                            + entitySchemaBuilderSupport.getMaxNumberOfFields() + "." + Constants.SOME_FIELDS_NOT_INCLUDED_KEY);
                }
            }
            // These three types need their allowed values declared, so they go through
            // addListField; the cast below holds because addListField created the schema.
            if (field.getMetadata().getType() == FieldSchema.FieldType.SINGLE_VAL_LIST ||
                    field.getMetadata().getType() == FieldSchema.FieldType.MULTI_VAL_LIST ||
                    field.getMetadata().getType() == FieldSchema.FieldType.USER_LIST) {
                // list field
                fieldSchema = entitySchemaBuilderSupport.addListField(field.getDisplayName(), field.getMetadata().getType());
                processListField((ListFieldSchema) fieldSchema, field);
            } else {
                // regular field
                fieldSchema = entitySchemaBuilderSupport.addField(field.getDisplayName(), field.getMetadata().getType());
            }

            // The first matching flag wins; a field with none of the three keeps the builder's
            // default level.
            if (field.getMetadata().isRequired()) {
                fieldSchema.setRequiredLevel(FieldSchema.FieldRequiredLevel.MANDATORY);
            } else if (field.getMetadata().isOptional()) {
                fieldSchema.setRequiredLevel(FieldSchema.FieldRequiredLevel.OPTIONAL);
            } else if (field.getMetadata().isRecommended()) {
                fieldSchema.setRequiredLevel(FieldSchema.FieldRequiredLevel.RECOMMENDED);
            }

            fieldSchema.setDisplayName(field.getDisplayName());
            // Every field is read-only because DefectRecord.update changes nothing and create
            // returns null, so nothing written on the ALM side would reach Torbetix.
            fieldSchema.setReadonly(true);
            fieldCount++;
        }

        LoggerUtil.logMethodExit(this.getClass().getSimpleName(), Thread.currentThread().getStackTrace()[1].getMethodName());
    } // buildFieldSchema end


    /**
     * This method builds the filters in the entity schema,
     * which limit the records to synchronize by a particular set of filter conditions.
     *
     * @param entitySchemaBuilder The Builder of the Entity
     */
    private void buildFilterSchema(EntitySchemaBuilder entitySchemaBuilder) {
        LoggerUtil.logMethodStart(this.getClass().getSimpleName(), Thread.currentThread().getStackTrace()[1].getMethodName());

        final int noOfFilters = 1;

        if (entitySchemaBuilder.getMaximumNumberOfFilters() < noOfFilters) {
            if (logger != null) {
                logger.warn(Constants.MAX_NO_OF_FILTERS_EXCEEDED_KEY);
            }
        }

        // Added The Pre-Defined filter name
        entitySchemaBuilder.addFilter(Constants.FILTER_CONDITIONS_ALL_KEY);
        // DefectManagerImpl.getRecordIDs filters by these names.
        entitySchemaBuilder.addFilter(Constants.FILTER_CONDITIONS_ONLY_FLAWS_AFFECTING_POLICY_KEY);
        entitySchemaBuilder.addFilter(Constants.FILTER_ONLY_UNMITIGATED_FLAWS_KEY);

        LoggerUtil.logMethodExit(this.getClass().getSimpleName(), Thread.currentThread().getStackTrace()[1].getMethodName());
    } // buildFilterSchema end


    /**
     * This is a helper method to add all the possible values of
     * a list field to its schema.
     *
     * @param listField The list field schema
     * @param field     The field providing the values
     */
    private void processListField(final ListFieldSchema listField, final Field field) {
        LoggerUtil.logMethodStart(this.getClass().getSimpleName(), Thread.currentThread().getStackTrace()[1].getMethodName());

        // Values are added in the order the field returns them.
        for (String value : field.getValue()) {
            listField.addValue(value);
        }
    }
}
