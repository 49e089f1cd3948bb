/*
 * List of banner entries, each with a title and an image address, exposed only through getters;
 * lists is null unless set from outside, and getLists returns it unchanged.
 */
package com.bean;

import java.util.List;

public class Banners implements DataObject {

    private List<ListsBean> lists;

    public List<ListsBean> getLists() {
        return lists;
    }

    public static class ListsBean {

        private String title;
        private String imageUrl; //图片地址

        public String getTitle() {
            return title;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
