/*
 * Login response with the authorization value and the user; neither field has a setter.
 */
package com.bean;

public class LoginRes implements DataObject {

    private String authorization;
    private UserBean user;

    public String getAuthorization() {
        return authorization;
    }

    public UserBean getUser() {
        return user;
    }
}
