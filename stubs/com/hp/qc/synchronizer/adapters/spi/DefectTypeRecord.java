// Stand-in for the HP ALM Synchronizer adapter SDK: only what this plug-in uses.
package com.hp.qc.synchronizer.adapters.spi;

import com.hp.qc.synchronizer.adapters.core.FieldInfo;
import com.hp.qc.synchronizer.adapters.exceptions.AdapterException;
import com.hp.qc.synchronizer.adapters.exceptions.FatalAdapterException;

import java.util.Map;

public interface DefectTypeRecord {

	String getID();

	String getVersion();

	/**
	 * @param fieldInfos the wanted fields, keyed by field name
	 * @return the values, keyed by the same field names
	 */
	Map<String, Object> fetchData(Map<String, FieldInfo> fieldInfos) throws AdapterException, FatalAdapterException;

	void update(Map<String, Object> fieldsMap) throws AdapterException, FatalAdapterException;

	void delete() throws AdapterException, FatalAdapterException;

	AttachmentHandler getAttachementHandler(String recordId) throws AdapterException, FatalAdapterException;
}
