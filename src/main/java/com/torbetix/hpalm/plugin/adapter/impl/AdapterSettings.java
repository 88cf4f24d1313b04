/*
 * Process-wide singleton holding adapter properties that are looked up by lower-cased key.
 * getInstance creates the object lazily under the class lock. initAdapterProperties must run
 * before getAdapterPropertyValue, which otherwise reads a null Properties field.
 * initAdapterProperties replaces the properties with a fresh Properties object and logs each
 * entry.
 */
package com.torbetix.hpalm.plugin.adapter.impl;

import com.hp.qc.synchronizer.adapters.core.AdapterLogger;
import com.torbetix.hpalm.plugin.adapter.common.LoggerUtil;

import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class AdapterSettings {
	/**
	 * getInstance is synchronized, so concurrent first calls still create only one instance.
	 */
	private volatile static AdapterSettings instance = null;
	private boolean initialized;

	private String defaultProxyHost;

	Properties adapterProperties;

	public static synchronized AdapterSettings getInstance() {
		if (instance == null)
			instance = new AdapterSettings();

		return instance;
	}

	public synchronized void initAdapterProperties(final String datFolderPath, final AdapterLogger logger) {
		LoggerUtil.logMethodStart(this.getClass().getSimpleName(), Thread.currentThread().getStackTrace()[1].getMethodName());

		// Once initialized is set, repeat calls return at once and keep the existing properties.
		if (initialized) {
			return;
		}

		adapterProperties = new Properties();
		printAdapterProperties(adapterProperties, logger);

		LoggerUtil.logMethodExit(this.getClass().getSimpleName(), Thread.currentThread().getStackTrace()[1].getMethodName());
	}

	public String getDefaultProxyHost() {
		return this.defaultProxyHost;
	}

	/**
	 * Logs all the given adapter properties.
	 */
	private void printAdapterProperties(final Properties props, final AdapterLogger logger) {
		LoggerUtil.logMethodStart(this.getClass().getSimpleName(), Thread.currentThread().getStackTrace()[1].getMethodName());

		final Set<Map.Entry<Object, Object>> entrySet = props.entrySet();
		for (Map.Entry<Object, Object> property : entrySet)
			if (logger != null)
				logger.info(property.getKey() + " : " + property.getValue());

		LoggerUtil.logMethodExit(this.getClass().getSimpleName(), Thread.currentThread().getStackTrace()[1].getMethodName());
	}

	/**
	 * Retrieves an adapter property value identified by its name (looked up in lower case).
	 *
	 * @param propertyKey
	 * @return the adapter property value, null if property was not
	 *         found.
	 */
	public synchronized String getAdapterPropertyValue(final String propertyKey) {
		// The key is lower-cased first, so "Proxy" and "proxy" find the same entry; an absent key
		// gives null.
		return adapterProperties.getProperty(propertyKey.toLowerCase());
	}
}
