/*
 * Feedback text plus a contact string, both set once by the constructor.
 */
package com.bean;

public class FeedbackReq implements DataObject {

    public FeedbackReq(String content, String contact) {
        this.content = content;
        this.contact = contact;
    }

    private String content;
    private String contact; //联系方式, 默认为用户手机号
}
