package com.valritix.srp.restapi;

/**
 * Reply of the token request. The public field and its accessors share the same value.
 */
public class AuthOutputModel {
	public String authToken;

	public String getAuthToken() {
		return authToken;
	}

	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}
}
