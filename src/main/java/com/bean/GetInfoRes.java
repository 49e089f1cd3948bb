/*
 * List of news articles, each with id, title, HTML body, preview image, creation time, read count
 * and a new flag. Both levels have full setters, so any entry can be changed in place after
 * loading, for example raising readNo after a view.
 */
package com.bean;

import java.util.List;

public class GetInfoRes implements DataObject {

    private List<ListsBean> lists;

    public List<ListsBean> getLists() {
        return lists;
    }

    public void setLists(List<ListsBean> lists) {
        this.lists = lists;
    }

    /**
     * One article entry; nothing here checks the HTML content or the image string.
     */
    public static class ListsBean {

        private int id;
        private String title;
        private String content; //资讯正文, html
        private String previewImg;
        private long createTime;
        private int readNo; //阅读数
        /**
         * JavaBeans naming turns isNew() and setNew() into a property called new, while the field
         * is called isNew; a mapper working by accessors and one working by fields will see
         * different names.
         */
        private boolean isNew;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPreviewImg() {
            return previewImg;
        }

        public void setPreviewImg(String previewImg) {
            this.previewImg = previewImg;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getReadNo() {
            return readNo;
        }

        public void setReadNo(int readNo) {
            this.readNo = readNo;
        }

        public boolean isNew() {
            return isNew;
        }

        public void setNew(boolean isNew) {
            this.isNew = isNew;
        }
    }
}
