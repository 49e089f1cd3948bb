/*
 * Login request body whose three fields are set once in the constructor and have no getters.
 */
package com.bean;

public class LoginReq implements DataObject {

    public LoginReq(String loginName, String password, boolean rememberMe) {
        this.loginName = loginName;
        this.password = password;
        this.rememberMe = rememberMe;
    }

    private String loginName; //手机号或云号
    private String password; //md5 小写
    private boolean rememberMe;
}
