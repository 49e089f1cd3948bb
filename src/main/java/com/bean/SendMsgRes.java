/*
 * A response that exposes only a session id, which has a getter but no setter.
 */
package com.bean;

public class SendMsgRes implements DataObject{


    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }

}
