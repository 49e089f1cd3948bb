/*
 * Wraps a phone number for a message-sending request.
 */
package com.bean;

public class SendMsgReq implements DataObject{

    public SendMsgReq(String phone) {
        this.phone = phone;
    }

    private String phone;
}
