package com.torbetix.hpalm.plugin.data;

/**
 * A user name and password, or, when apiCredential is set, an API id and key in the same two
 * fields.
 */
public class CredentialsModel {

	private String username;
	private String password;
	private boolean apiCredential;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isApiCredential() {
		return apiCredential;
	}

	public void setApiCredential(boolean apiCredential) {
		this.apiCredential = apiCredential;
	}
}
