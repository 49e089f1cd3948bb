/*
 * Paging request carrying only pageNo and pageSize, both set by the constructor.
 */
package com.bean;

public class CirclePostsReq implements DataObject {

    public CirclePostsReq(int pageNo, int pageSize) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    private int pageNo;
    private int pageSize;
}
