/*
 * Paging request with pageNo and pageSize, the same shape as CirclePostsReq.
 */
package com.bean;

public class GetInfoReq implements DataObject {

    public GetInfoReq(int pageNo, int pageSize) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    private int pageNo;
    private int pageSize;
}
