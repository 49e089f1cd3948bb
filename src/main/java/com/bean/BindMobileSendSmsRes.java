/*
 * Holds one sessionId behind a getter; ChangeMobileReq also carries one.
 */
package com.bean;

public class BindMobileSendSmsRes implements DataObject {

    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }
}
