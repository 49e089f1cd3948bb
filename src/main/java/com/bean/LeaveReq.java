/*
 * Holds a long yunNo plus a page number and page size for a paged leave request.
 */
package com.bean;

public class LeaveReq implements DataObject {

    public LeaveReq(long yunNo, int pageNo, int pageSize) {
        this.yunNo = yunNo;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    private long yunNo;
    private int pageNo;
    private int pageSize;
}
