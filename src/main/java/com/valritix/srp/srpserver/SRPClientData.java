/*
 * Pairs two byte arrays in a serializable holder whose fields cannot be reassigned after
 * construction.
 */
package com.valritix.srp.srpserver;

import java.io.Serializable;

public class SRPClientData implements Serializable {
	private static final long serialVersionUID = -3557178031981024351L;
	private final byte[] passwordData;
	private final byte[] extPasswordData;

	/**
	 * The arrays are stored as passed and the getters return those same arrays, so later changes
	 * made through them show here.
	 */
	public SRPClientData(byte[] passwordData, byte[] extPasswordData) {
		this.passwordData = passwordData;
		this.extPasswordData = extPasswordData;
	}

	public byte[] getPasswordData() {
		return passwordData;
	}

	public byte[] getExtPasswordData() {
		return extPasswordData;
	}
}
