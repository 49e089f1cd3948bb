/*
 * Carries the old and new password for a password change request.
 */
package com.bean;

public class UpdatePwdReq implements DataObject{

    public UpdatePwdReq(String oldPassword, String newPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    private String oldPassword;
    private String newPassword;
}
