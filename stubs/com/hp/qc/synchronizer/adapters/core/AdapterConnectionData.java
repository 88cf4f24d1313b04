// Stand-in for the HP ALM Synchronizer adapter SDK: only what this plug-in uses.
package com.hp.qc.synchronizer.adapters.core;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdapterConnectionData {

	private final String username;
	private final String password;
	private final Map<String, String> properties;

	/**
	 * The property map is copied; a null map counts as empty.
	 */
	public AdapterConnectionData(String username, String password, Map<String, String> properties) {
		this.username = username;
		this.password = password;
		this.properties = properties == null ? new LinkedHashMap<String, String>()
				: new LinkedHashMap<String, String>(properties);
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * @return the property value, or null if there is no property with this exact name
	 */
	public String getPropertyByName(String name) {
		return properties.get(name);
	}
}
