/*
 * Pairs a new password with a reset token for a password reset request.
 */
package com.bean;

public class ResetPwdReq implements DataObject {

    private String newPassword;
    private String resetToken;

    public ResetPwdReq(String newPassword, String resetToken) {
        this.newPassword = newPassword;
        this.resetToken = resetToken;
    }
}
