/*
 * Wraps a writing id for a share request. Unlike PostLike, it offers a getter and a setter for the
 * id.
 */
package com.bean;

public class SharePlaygroundReq implements DataObject{

    private String writingId;

    public SharePlaygroundReq(String writingId) {
        this.writingId = writingId;
    }

    public String getWritingId() {
        return writingId;
    }

    public void setWritingId(String writingId) {
        this.writingId = writingId;
    }
}
