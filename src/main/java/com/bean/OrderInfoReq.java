/*
 * Paging parameters for the order list, set once in the constructor.
 */
package com.bean;

public class OrderInfoReq implements DataObject {

    public OrderInfoReq(int pageNo, int pageSize) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    private int pageNo;
    private int pageSize;
}
