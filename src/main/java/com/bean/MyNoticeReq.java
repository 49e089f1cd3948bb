/*
 * Paged request for notices of one type; the values are fixed at construction and have no getters.
 */
package com.bean;

public class MyNoticeReq implements DataObject {

    public MyNoticeReq(int nType, int pageNo, int pageSize) {
        this.nType = nType;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    private int nType;
    private int pageNo;
    private int pageSize;
}
