/*
 * Pairs a long yunNo with a year-month string for a leave count request. Both are fixed by the
 * constructor.
 */
package com.bean;

public class LeaveCountReq implements DataObject {

    public LeaveCountReq(long yunNo, String yearMonth) {
        this.yunNo = yunNo;
        this.yearMonth = yearMonth;
    }

    private long yunNo;
    private String yearMonth;
}
