// Stand-in for the HP ALM Synchronizer adapter SDK: only what this plug-in uses.
package com.hp.qc.synchronizer.adapters.spi;

import java.util.Date;
import java.util.Map;

public interface RecordManager {

	/**
	 * @return null when the parameters are acceptable, otherwise a description of the problem
	 */
	String checkEndpointParams(Map<String, String> endpointParams);

	void setEndpointParams(Map<String, String> endpointParams);

	Date getEndpointTime();
}
