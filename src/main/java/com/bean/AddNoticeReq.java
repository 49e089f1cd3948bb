/*
 * Notice publishing request that pairs one NoticeBean with a list of class ids; the list reference
 * is stored as passed, so later changes to it show through.
 */
package com.bean;

import java.util.List;

public class AddNoticeReq implements DataObject {

    public AddNoticeReq(NoticeBean notice, List<Integer> classIds) {
        this.notice = notice;
        this.classIds = classIds;
    }

    private NoticeBean notice;
    private List<Integer> classIds;

    /**
     * Static holder for the notice title, body and single picture URL, filled only by its
     * constructor.
     */
    public static class NoticeBean {

        public NoticeBean(String title, String content, String picUrl) {
            this.title = title;
            this.content = content;
            this.picUrl = picUrl;
        }

        private String title;
        private String content;
        private String picUrl;
    }
}
