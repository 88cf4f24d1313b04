// Stand-in for the HP ALM Synchronizer adapter SDK: only what this plug-in uses.
package com.hp.qc.synchronizer.adapters.spi;

import com.hp.qc.synchronizer.adapters.exceptions.AdapterException;
import com.hp.qc.synchronizer.schema.EntitySchemaBuilder;
import com.hp.qc.synchronizer.schema.EntityTypesBuilder;

public interface AdapterConnection {

	void declareEntityTypes(EntityTypesBuilder entityTypesBuilder) throws AdapterException;

	void buildEntitySchema(EntitySchemaBuilder entitySchemaBuilder, String entityType) throws AdapterException;

	void checkUserPermitted() throws AdapterException;

	DefectManager getDefectManager(String entityName) throws AdapterException;

	RequirementManager getRequirementManager(String entityName) throws AdapterException;

	boolean hasCreatePermissions(String entityName) throws AdapterException;

	boolean hasDeletePermissions(String entityName) throws AdapterException;

	boolean hasUpdatePermissions(String entityName) throws AdapterException;

	boolean isConnected();

	void disconnect();
}
