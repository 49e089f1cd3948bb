/*
 * Carries one phone string, set once through the constructor.
 */
package com.bean;

public class BindMobileSendSmsReq implements DataObject {

    public BindMobileSendSmsReq(String phone) {
        this.phone = phone;
    }

    private String phone;
}
