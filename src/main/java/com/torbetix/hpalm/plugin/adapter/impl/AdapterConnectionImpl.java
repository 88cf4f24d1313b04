/*
 * Validates the connection data, logs in through a TorbetixConnector and resolves the named
 * application to an ID. It then hands out a cached defect manager built on that connector and ID.
 * connect must succeed before getDefectManager, because the manager is built from the stored
 * connection data and the resolved appid. disconnect drops the connector, logger and manager.
 * Requirement managers are not offered, and every permission check answers false.
 */
package com.torbetix.hpalm.plugin.adapter.impl;

import com.hp.qc.synchronizer.adapters.core.AdapterConnectionData;
import com.hp.qc.synchronizer.adapters.core.AdapterContext;
import com.hp.qc.synchronizer.adapters.core.AdapterLogger;
import com.hp.qc.synchronizer.adapters.exceptions.AdapterConnectionException;
import com.hp.qc.synchronizer.adapters.exceptions.AdapterException;
import com.hp.qc.synchronizer.adapters.spi.AdapterConnection;
import com.hp.qc.synchronizer.adapters.spi.DefectManager;
import com.hp.qc.synchronizer.adapters.spi.RequirementManager;
import com.hp.qc.synchronizer.schema.EntitySchemaBuilder;
import com.hp.qc.synchronizer.schema.EntityTypesBuilder;
import com.torbetix.hpalm.plugin.adapter.common.APIUtil;
import com.torbetix.hpalm.plugin.adapter.common.Constants;
import com.torbetix.hpalm.plugin.adapter.common.LoggerUtil;
import com.torbetix.hpalm.plugin.adapter.common.XMLUtil;
import com.torbetix.hpalm.plugin.api.Connector;
import com.torbetix.hpalm.plugin.api.TorbetixConnector;
import com.torbetix.hpalm.plugin.data.CredentialsModel;
import com.torbetix.hpalm.plugin.data.PingResponse;

/**
 * Connection to the Torbetix API for one named application. connect returns this instance only
 * after the login succeeds and the application ID has been resolved; otherwise it throws.
 */
public class AdapterConnectionImpl implements AdapterConnection {

	/**
	 * True only between a successful connect that found the application and a later disconnect.
	 */
	private boolean connected;
	private AdapterLogger logger;
	/**
	 * Stays MINUS_ONE until connect resolves the application name; connect treats that value as
	 * not found.
	 */
	private String appid = Constants.MINUS_ONE;

	public Connector apiconnector;

	/**
	 * Kept from connect so that getDefectManager can pass it to the defect manager.
	 */
	private AdapterConnectionData adapterConnectionData;

	/**
	 * Built lazily on the first getDefectManager call and reused after that.
	 */
	private DefectManagerImpl defectManager;

	private final AdapterContext context;

	public AdapterConnectionImpl(AdapterLogger adapterLogger, AdapterContext adapterContext, CredentialsModel credentialModel) {
		this.context = adapterContext;
		logger = adapterLogger;
		apiconnector = new TorbetixConnector(logger, credentialModel);
	}

	public AdapterConnection connect(AdapterConnectionData connData) throws AdapterConnectionException {
		LoggerUtil.logMethodStart(this.getClass().getSimpleName(), Thread.currentThread().getStackTrace()[1].getMethodName());

		// These property names are the keys of AdapterImpl.getConnectionParams.
		if (connData.getPropertyByName(Constants.APPLICATION_NAME_KEY).isEmpty())
			throw new AdapterConnectionException(Constants.APP_NAME_MISSING_KEY);
		// The checks run in order, so when several fields are blank only the first missing one is
		// reported.
		if (connData.getUsername().isEmpty())
			throw new AdapterConnectionException(Constants.USERNAME_MISSING_KEY);
		if (connData.getPassword().isEmpty())
			throw new AdapterConnectionException(Constants.PASSWORD_MISSING_KEY);

		try {
			// A missing property also lands in the catch below, since Integer.parseInt throws
			// NumberFormatException on null.
			final int lifeCycleStageValue = Integer
					.parseInt(connData.getPropertyByName(Constants.LIFE_CYCLE_STAGE_KEY));

			// Accepts 0 through 6 inclusive: "6" passes, while "7" or "-1" is rejected. This
			// exception is not a NumberFormatException, so it passes out of the try unchanged.
			if (!connData.getPassword().isEmpty() && (lifeCycleStageValue < 0 || lifeCycleStageValue > 6))
				throw new AdapterConnectionException(Constants.FOUND_UNEXPECTED_VALUE_FOR_LIFE_CYCLE_STAGE);
		} catch (NumberFormatException nfe) {
			throw new AdapterConnectionException(Constants.LIFE_CYCLE_STAGE_VALUE_NOT_NUMBER);
		}

		// The password is written as asterisks, so it never reaches this log line.
		if (logger != null)
			logger.info(Constants.USERNAME + " : " + connData.getUsername() + " | " + Constants.PASSWORD + " : " + Constants.ASTERISKS + " | " + " | "
					+ Constants.APPLICATION_NAME_KEY + " : " + connData.getPropertyByName(Constants.APPLICATION_NAME_KEY));

		// Stored before the login, so it is set even when the login then fails.
		adapterConnectionData = connData;

		final long startTime = System.currentTimeMillis();

		// The login's duration is logged using the two timestamps taken around this call.
		PingResponse appListXmlResponse = apiconnector.testAPIConnection(connData.getUsername(), connData.getPassword(),
				false);

		final long endTime = System.currentTimeMillis();

		if (logger != null)
			logger.info("Time Taken to Execute testAPIConnection (in ms) : " + (endTime - startTime));

		if (appListXmlResponse.isSuccessResponse()) {
			connected = true;
			if (logger != null)
				logger.info(Constants.CONNECTION_SUCCESSFUL_KEY);
			// Parses the response message as XML and searches its nodes named by Constants.APP for
			// the configured application name; the result is MINUS_ONE when nothing matches.
			appid = APIUtil.findAppId(XMLUtil.getNodeList(appListXmlResponse.getMessage(), Constants.APP),
					connData.getPropertyByName(Constants.APPLICATION_NAME_KEY));
			if (logger != null)
				logger.info(Constants.CONN_OK_AND_APP_ID_IS_KEY + " : " + appid + Constants.FOR_THE_APP_KEY
						+ " : " + connData.getPropertyByName(Constants.APPLICATION_NAME_KEY));
			// A login that works but finds no matching or accessible application still fails the
			// connection, and leaves it unconnected.
			if (appid.equals(Constants.MINUS_ONE)) {
				connected = false;
				throw new AdapterConnectionException(
						Constants.CONNECTION_SUCCESSFUL_KEY + " : " + Constants.APP_NOT_FOUND_KEY);
			}
		} else {
			// disconnect clears state only when connected is true, so this changes nothing unless
			// this instance had connected before.
			disconnect();
			throw new AdapterConnectionException(
					Constants.FAILED_TO_CONNECT_KEY + " : " + appListXmlResponse.getException().getMessage());
		}

		LoggerUtil.logMethodExit(this.getClass().getSimpleName(), Thread.currentThread().getStackTrace()[1].getMethodName());
		return this;
	}

	public void buildEntitySchema(EntitySchemaBuilder entitySchemaBuilder, String entityType) throws AdapterException {
		LoggerUtil.logMethodStart(this.getClass().getSimpleName(), Thread.currentThread().getStackTrace()[1].getMethodName());

		// Schema work is delegated to a SchemaBuilder created on each call from this connection's
		// logger.
		SchemaBuilder schemaBuilder = new SchemaBuilder(logger);
		schemaBuilder.buildEntitySchema(entitySchemaBuilder, entityType);

		LoggerUtil.logMethodExit(this.getClass().getSimpleName(), Thread.currentThread().getStackTrace()[1].getMethodName());
	}

	public void checkUserPermitted() throws AdapterException {
		// Does nothing beyond logging, so no user is ever rejected here.
		LoggerUtil.logMethodStart(this.getClass().getSimpleName(), Thread.currentThread().getStackTrace()[1].getMethodName());

	}

	public void declareEntityTypes(EntityTypesBuilder entityTypesBuilder) throws AdapterException {
		LoggerUtil.logMethodStart(this.getClass().getSimpleName(), Thread.currentThread().getStackTrace()[1].getMethodName());

		SchemaBuilder schemaBuilder = new SchemaBuilder(logger);
		schemaBuilder.declareEntityTypes(entityTypesBuilder);

		LoggerUtil.logMethodExit(this.getClass().getSimpleName(), Thread.currentThread().getStackTrace()[1].getMethodName());
	}

	public void disconnect() {
		LoggerUtil.logMethodStart(this.getClass().getSimpleName(), Thread.currentThread().getStackTrace()[1].getMethodName());

		if (connected) {
			// Clearing logger makes the logger != null guards in this class skip their output
			// afterward.
			apiconnector = null;
			logger = null;
			connected = false;
			defectManager = null;
		}

		LoggerUtil.logMethodExit(this.getClass().getSimpleName(), Thread.currentThread().getStackTrace()[1].getMethodName());
	}

	public DefectManager getDefectManager(String entity) throws AdapterException {
		LoggerUtil.logMethodStart(this.getClass().getSimpleName(), Thread.currentThread().getStackTrace()[1].getMethodName());

		// A new IssueHelper is built on each call but is used only when no manager is cached yet;
		// the entity name does not affect which manager is returned.
		IssueHelper issueHelper = new IssueHelper(apiconnector, appid, context.getDatDirPath());
		if (defectManager == null)
			defectManager = new DefectManagerImpl(issueHelper, adapterConnectionData);

		return defectManager;
	}

	public RequirementManager getRequirementManager(String entityName) throws AdapterException {
		LoggerUtil.logMethodStart(this.getClass().getSimpleName(), Thread.currentThread().getStackTrace()[1].getMethodName());

		// No requirement manager is provided for any entity name.
		return null;
	}

	public boolean hasCreatePermissions(String entityName) throws AdapterException {
		LoggerUtil.logMethodStart(this.getClass().getSimpleName(), Thread.currentThread().getStackTrace()[1].getMethodName());

		// Each permission check returns false, whatever the entity.
		return false;
	}

	public boolean hasDeletePermissions(String entityName) throws AdapterException {
		LoggerUtil.logMethodStart(this.getClass().getSimpleName(), Thread.currentThread().getStackTrace()[1].getMethodName());

		return false;
	}

	public boolean hasUpdatePermissions(String entityName) throws AdapterException {
		LoggerUtil.logMethodStart(this.getClass().getSimpleName(), Thread.currentThread().getStackTrace()[1].getMethodName());

		return false;
	}

	public boolean isConnected() {
		LoggerUtil.logMethodStart(this.getClass().getSimpleName(), Thread.currentThread().getStackTrace()[1].getMethodName());

		return connected;
	}
}
