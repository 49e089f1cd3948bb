/*
 * Wraps a password for a verification request.
 */
package com.bean;

public class VerifyPasswordReq implements DataObject {

    public VerifyPasswordReq(String password) {
        this.password = password;
    }
    private String password;
}
