/*
 * Sets up shared settings and logging when constructed, and tells the synchronizer which
 * connection fields to ask for. It turns each connect request into a new AdapterConnectionImpl
 * carrying the user's credentials. LoggerUtil receives the context logger in the constructor, and
 * the other classes log through it.
 */
package com.torbetix.hpalm.plugin.adapter.impl;

import com.hp.qc.synchronizer.adapters.core.AdapterConnectionData;
import com.hp.qc.synchronizer.adapters.core.AdapterContext;
import com.hp.qc.synchronizer.adapters.core.AdapterLogger;
import com.hp.qc.synchronizer.adapters.core.EntityType;
import com.hp.qc.synchronizer.adapters.spi.Adapter;
import com.hp.qc.synchronizer.adapters.spi.AdapterConnection;
import com.torbetix.hpalm.plugin.adapter.common.Constants;
import com.torbetix.hpalm.plugin.adapter.common.LoggerUtil;
import com.torbetix.hpalm.plugin.data.CredentialsModel;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdapterImpl implements Adapter {
	private final AdapterLogger logger;
	private final AdapterContext context;

	public AdapterImpl(AdapterContext adaptercontext) {
		logger = adaptercontext.getLogger();
		context = adaptercontext;

		// AdapterSettings is a process-wide singleton, so every adapter instance shares the same
		// settings object.
		AdapterSettings adapterSettings = AdapterSettings.getInstance();
		adapterSettings.initAdapterProperties(adaptercontext.getDatDirPath(), logger);
		if (logger != null)
			logger.debug(Constants.LOGGER_SETUP_COMPLETE);
		LoggerUtil.setLogger(logger);
	}

	public AdapterConnection connect(AdapterConnectionData adapterConnectionData) {
		LoggerUtil.logMethodStart(this.getClass().getSimpleName(), Thread.currentThread().getStackTrace()[1].getMethodName());

		// Each connect builds a fresh connection object; no connection is reused between calls.
		AdapterConnectionImpl adapterConnectionImpl = new AdapterConnectionImpl(logger, context, getCredentialsModel(adapterConnectionData));

		// Exit is logged before the connection attempt. A failed connect propagates its
		// AdapterConnectionException, which must be unchecked because this method declares no
		// throws.
		LoggerUtil.logMethodExit(this.getClass().getSimpleName(), Thread.currentThread().getStackTrace()[1].getMethodName());

		return adapterConnectionImpl.connect(adapterConnectionData);
	}

	public Map<String, String> getConnectionParams() {
		LoggerUtil.logMethodStart(this.getClass().getSimpleName(), Thread.currentThread().getStackTrace()[1].getMethodName());

		// LinkedHashMap keeps insertion order, so the application name comes before the life-cycle
		// stage. The values are the defaults, empty and Constants.ZERO, and
		// AdapterConnectionImpl.connect later reads both keys.
		final Map<String, String> connectionParams = new LinkedHashMap<String, String>();
		connectionParams.put(Constants.APPLICATION_NAME_KEY, Constants.EMPTY_STRING);
		connectionParams.put(Constants.LIFE_CYCLE_STAGE_KEY, Constants.ZERO);

		if (logger != null)
			logger.debug(Constants.APPLICATION_NAME_KEY + Constants.COMMA_WITH_POST_SPACE);
		LoggerUtil.logMethodExit(this.getClass().getSimpleName(), Thread.currentThread().getStackTrace()[1].getMethodName());

		return connectionParams;
	}

	public Map<String, String> getEndpointParams(EntityType entityType) {
		LoggerUtil.logMethodStart(this.getClass().getSimpleName(), Thread.currentThread().getStackTrace()[1].getMethodName());

		return null;
	}

	public String getVersion() {
		LoggerUtil.logMethodStart(this.getClass().getSimpleName(), Thread.currentThread().getStackTrace()[1].getMethodName());

		return Constants.TORBETIX_ADAPTER_VERSION_KEY;
	}

	private CredentialsModel getCredentialsModel(AdapterConnectionData adapterConnectionData) {
		CredentialsModel credentialModel = new CredentialsModel();
		credentialModel.setUsername(adapterConnectionData.getUsername());
		credentialModel.setPassword(adapterConnectionData.getPassword());
		// Only the username and password are copied, and the API-credential flag is always false
		// here.
		credentialModel.setApiCredential(false);
		return credentialModel;
	}
}
