/*
 * Holds the string values of one pre-login response, each public and also reached through a plain
 * getter and setter with no checks, so all fields stay null until set.
 */
package com.valritix.srp.restapi;

public class PreLoginOutputModel {
	public String salt;
	public String bBytes;
	public String clientSalt;
	public String userIdentifier;
	/**
	 * Named like LoginInputModel.preLoginId, but no code here ties the two values together.
	 */
	public String preLoginId;
	public String command;

	public String getSalt() {
		return salt;
	}

	public void setSalt(String salt) {
		this.salt = salt;
	}

	public String getbBytes() {
		return bBytes;
	}

	public void setbBytes(String bBytes) {
		this.bBytes = bBytes;
	}

	public String getClientSalt() {
		return clientSalt;
	}

	public void setClientSalt(String clientSalt) {
		this.clientSalt = clientSalt;
	}

	public String getUserIdentifier() {
		return userIdentifier;
	}

	public void setUserIdentifier(String userIdentifier) {
		this.userIdentifier = userIdentifier;
	}

	public String getPreLoginId() {
		return preLoginId;
	}

	public void setPreLoginId(String preLoginId) {
		this.preLoginId = preLoginId;
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}
}
