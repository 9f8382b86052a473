/*
 * Mutable holder for the two Base64 strings that Engine.eval produces, the password hash and the
 * extended password data. The command-line generators read them to print or build a login request.
 */
package com.valritix.srp;

public class Return {

    private String passwordHash;
    private String extPasswordData;

    public Return (String passwordHash, String extPasswordData) {
        this.passwordHash = passwordHash;
        this.extPasswordData = extPasswordData;
    }

    public String getPasswordHash() {
        return passwordHash;
    }

    public void setPasswordHash(String passwordHash) {
        this.passwordHash = passwordHash;
    }

    public String getExtPasswordData() {
        return extPasswordData;
    }

    public void setExtPasswordData(String extPasswordData) {
        this.extPasswordData = extPasswordData;
    }
}
