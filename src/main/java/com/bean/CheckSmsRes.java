/*
 * Returns one resetToken through a getter; nothing in this class sets it.
 */
package com.bean;

public class CheckSmsRes implements DataObject {

    private String resetToken;

    public String getResetToken() {
        return resetToken;
    }
}
