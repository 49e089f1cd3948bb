/*
 * Phone, SMS code and sessionId in that constructor order, which differs from ChangeMobileReq's
 * smsCode-first order.
 */
package com.bean;

public class CheckSmsReq implements DataObject {

    public CheckSmsReq(String phone, String smsCode, String sessionId) {
        this.phone = phone;
        this.smsCode = smsCode;
        this.sessionId = sessionId;
    }

    private String phone;
    private String smsCode;
    private String sessionId;
}
