package com.torbetix.apiwrapper.cli;

/**
 * Supplies the values that make up the default User-Agent header of the API client.
 */
public class TorbetixCommand {
	private static final String USER_AGENT_NAME = "TorbetixJavaAPI";
	private static final String USER_AGENT_VERSION = "1.5.0";

	/**
	 * Returns the version of the running Java runtime.
	 * @return the value of the "java.version" system property.
	 */
	public static String getJreVersion() {
		return System.getProperty("java.version");
	}

	/**
	 * Returns the product name used in the default User-Agent header.
	 * @return the product name.
	 */
	public static String getUserAgentName() {
		return USER_AGENT_NAME;
	}

	/**
	 * Returns the product version used in the default User-Agent header.
	 * @return the product version.
	 */
	public static String getUserAgentVersion() {
		return USER_AGENT_VERSION;
	}

	/**
	 * Returns the User-Agent value that replaces the default one.
	 * @return null, so the default User-Agent value is used.
	 */
	public static String getUserAgentTool() {
		return null;
	}
}
