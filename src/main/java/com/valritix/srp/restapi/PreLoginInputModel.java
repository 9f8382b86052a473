package com.valritix.srp.restapi;

/**
 * Prelogin request body. The public field and its accessors share the same value.
 */
public class PreLoginInputModel {
	public String username;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
