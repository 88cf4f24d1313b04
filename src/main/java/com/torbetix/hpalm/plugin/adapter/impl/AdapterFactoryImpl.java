/*
 * Creates AdapterImpl instances for the single adapter type this factory advertises.
 */
package com.torbetix.hpalm.plugin.adapter.impl;

import com.hp.qc.synchronizer.adapters.core.AdapterContext;
import com.hp.qc.synchronizer.adapters.spi.Adapter;
import com.hp.qc.synchronizer.adapters.spi.AdapterFactory;
import com.torbetix.hpalm.plugin.adapter.common.Constants;

import java.util.ArrayList;
import java.util.List;

public class AdapterFactoryImpl implements AdapterFactory
{
	@Override
	public synchronized Adapter createAdapter(final String adapterType, final AdapterContext context) {
		// Any other type name yields null, and the equals call makes a null adapterType throw
		// NullPointerException.
		Adapter instance = null;
		if (adapterType.equals(Constants.TORBETIX_ADAPTER))
			instance = new AdapterImpl(context);
		return instance;
	}

	@Override
	public List<String> getAdapterTypes()
	{
		// A new one-entry list is built on each call.
		List<String> adaptersList = new ArrayList<String>();
		adaptersList.add(Constants.TORBETIX_ADAPTER);
		return adaptersList;
	}
}
