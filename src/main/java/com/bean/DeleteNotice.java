/*
 * Holds one int noticeId, set once by the constructor.
 */
package com.bean;

public class DeleteNotice implements DataObject {

    private int noticeId;

    public DeleteNotice(int noticeId) {
        this.noticeId = noticeId;
    }
}
