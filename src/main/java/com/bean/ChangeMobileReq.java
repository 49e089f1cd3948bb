/*
 * Bundles SMS code, new phone and sessionId; CheckSmsReq holds the same three, but its constructor
 * takes the phone first.
 */
package com.bean;

public class ChangeMobileReq implements DataObject {

    public ChangeMobileReq(String smsCode, String phone, String sessionId) {
        this.smsCode = smsCode;
        this.phone = phone;
        this.sessionId = sessionId;
    }

    private String smsCode;
    private String phone;
    private String sessionId;
}
