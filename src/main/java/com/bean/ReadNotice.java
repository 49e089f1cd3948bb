/*
 * Wraps the int id of one notice.
 */
package com.bean;

public class ReadNotice implements DataObject {

    private int noticeId;

    public ReadNotice(int noticeId) {
        this.noticeId = noticeId;
    }
}
