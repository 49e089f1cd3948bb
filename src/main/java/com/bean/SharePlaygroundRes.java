/*
 * Response carrying only the share link of a playground post.
 */
package com.bean;

public class SharePlaygroundRes implements DataObject {

    private String url; //分享链接

    public String getUrl() {
        return url;
    }
}
