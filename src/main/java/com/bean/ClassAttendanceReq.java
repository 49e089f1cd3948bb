/*
 * Paging request with pageNo and pageSize only; no class id is carried.
 */
package com.bean;

public class ClassAttendanceReq implements DataObject {

    public ClassAttendanceReq(int pageNo, int pageSize) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    private int pageNo;
    private int pageSize;
}
