// Stand-in for the HP ALM Synchronizer adapter SDK: only what this plug-in uses.
package com.hp.qc.synchronizer.adapters.spi;

import com.hp.qc.synchronizer.adapters.core.AdapterConnectionData;
import com.hp.qc.synchronizer.adapters.core.EntityType;

import java.util.Map;

public interface Adapter {

	AdapterConnection connect(AdapterConnectionData connectionData);

	Map<String, String> getConnectionParams();

	Map<String, String> getEndpointParams(EntityType entityType);

	String getVersion();
}
