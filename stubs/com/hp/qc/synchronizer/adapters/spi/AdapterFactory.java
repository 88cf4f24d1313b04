// Stand-in for the HP ALM Synchronizer adapter SDK: only what this plug-in uses.
package com.hp.qc.synchronizer.adapters.spi;

import com.hp.qc.synchronizer.adapters.core.AdapterContext;

import java.util.List;

public interface AdapterFactory {

	Adapter createAdapter(String adapterType, AdapterContext context);

	List<String> getAdapterTypes();
}
