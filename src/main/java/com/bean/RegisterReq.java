/*
 * Collects registration details: real name, phone, password, SMS code and session id. All five are
 * set once by the constructor and have no accessors.
 */
package com.bean;

public class RegisterReq implements DataObject{

    public RegisterReq(String realName, String phone, String password, String smsCode, String sessionId) {
        this.realName = realName;
        this.phone = phone;
        this.password = password;
        this.smsCode = smsCode;
        this.sessionId = sessionId;
    }

    private String realName;
    private String phone;
    private String password;
    private String smsCode;
    private String sessionId;


}
