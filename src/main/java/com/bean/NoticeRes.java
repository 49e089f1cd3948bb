/*
 * One page of notices with a total count, both read-only.
 */
package com.bean;

import java.io.Serializable;
import java.util.List;

public class NoticeRes implements DataObject {

    private int total;
    private List<NoticesBean> notices;

    public int getTotal() {
        return total;
    }

    public List<NoticesBean> getNotices() {
        return notices;
    }

    /**
     * Implements Serializable while the outer class does not, so a single notice, not the whole
     * response, can go through Java serialization.
     */
    public static class NoticesBean implements Serializable {

        private int id;
        private String title;
        private String content; //html
        private String publisherName;
        private long createTime;
        private boolean readed;
        /**
         * Several image addresses are packed into this one string; split on commas to get each
         * address.
         */
        private String picUrl; //图片地址，逗号分隔

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getPublisherName() {
            return publisherName;
        }

        public long getCreateTime() {
            return createTime;
        }

        public boolean isReaded() {
            return readed;
        }

        public String getPicUrl() {
            return picUrl;
        }
    }
}
