// Stand-in for the HP ALM Synchronizer adapter SDK: only what this plug-in uses.
package com.hp.qc.synchronizer.adapters.spi;

import com.hp.qc.synchronizer.adapters.core.BaseRecordDataOrderedSet;
import com.hp.qc.synchronizer.adapters.exceptions.AdapterException;

import java.util.Date;
import java.util.Map;

public interface DefectManager extends RecordManager {

	/**
	 * Adds the id and version of every record to synchronize to the given set.
	 *
	 * @param sinceLastSyncDate null on the first synchronization
	 */
	void getRecordIDs(Date sinceLastSyncDate, String filterName, BaseRecordDataOrderedSet recordSet)
			throws AdapterException;

	DefectTypeRecord getRecordInterface(String id);

	DefectTypeRecord create(Map<String, Object> fieldsMap);
}
