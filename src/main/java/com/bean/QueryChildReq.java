/*
 * A request wrapping a yunNo for a child query. Here yunNo is a String, while LeaveReq and
 * LeaveCountReq use a long.
 */
package com.bean;

public class QueryChildReq implements DataObject {

    public QueryChildReq(String yunNo) {
        this.yunNo = yunNo;
    }

    private String yunNo;

    public String getYunNo() {
        return yunNo;
    }

    public void setYunNo(String yunNo) {
        this.yunNo = yunNo;
    }
}
