/*
 * Holds the values of one login request as plain strings, with no checks, conversion or defaults
 * of its own, so every field stays null until it is set. Each field is public and also has a
 * getter and setter that read and write it directly, so both ways of access see the same value.
 */
package com.valritix.srp.restapi;

public class LoginInputModel {
	public String username;
	public String passwordData;
	public String passwordDataExt;
	public String passwordDataSHA;
	public String passwordDataSHASalt;

	/**
	 * These ext-prefixed fields are separate strings from passwordData and passwordDataExt, and
	 * setting one never changes the other.
	 */
	public String extPasswordData;
	public String extPasswordDataExt;
	/**
	 * Named like PreLoginOutputModel.preLoginId, but nothing in this class reads, compares or
	 * checks the value.
	 */
	public String preLoginId;
	public String language;

    public String macs;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPasswordData() {
		return passwordData;
	}

	public void setPasswordData(String passwordData) {
		this.passwordData = passwordData;
	}

	public String getPasswordDataExt() {
		return passwordDataExt;
	}

	public void setPasswordDataExt(String passwordDataExt) {
		this.passwordDataExt = passwordDataExt;
	}

	public String getPasswordDataSHA() {
		return passwordDataSHA;
	}

	public void setPasswordDataSHA(String passwordDataSHA) {
		this.passwordDataSHA = passwordDataSHA;
	}

	public String getPasswordDataSHASalt() {
		return passwordDataSHASalt;
	}

	public void setPasswordDataSHASalt(String passwordDataSHASalt) {
		this.passwordDataSHASalt = passwordDataSHASalt;
	}

	public String getExtPasswordData() {
		return extPasswordData;
	}

	public void setExtPasswordData(String extPasswordData) {
		this.extPasswordData = extPasswordData;
	}

	public String getExtPasswordDataExt() {
		return extPasswordDataExt;
	}

	public void setExtPasswordDataExt(String extPasswordDataExt) {
		this.extPasswordDataExt = extPasswordDataExt;
	}

	public String getPreLoginId() {
		return preLoginId;
	}

	public void setPreLoginId(String preLoginId) {
		this.preLoginId = preLoginId;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

    public String getMacs() {
        return macs;
    }

    /**
     * Stores the string as given, null included, with no parsing of its contents.
     */
    public void setMacs(String macs) {
        this.macs = macs;
    }
}
