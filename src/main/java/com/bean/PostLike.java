/*
 * Wraps the string id of a writing for a like request.
 */
package com.bean;

public class PostLike implements DataObject {

    private String writingId;

    public PostLike(String writingId) {
        this.writingId = writingId;
    }

}
