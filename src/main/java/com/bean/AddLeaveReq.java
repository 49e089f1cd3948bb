/*
 * Leave request for one student and class; the start and end times, both longs, are set only by
 * the constructor, which fills all five fields.
 */
package com.bean;

public class AddLeaveReq implements DataObject {

    public AddLeaveReq(long yunNo, int classId, long leaveDateStartOn, long leaveDateEndOn, String reason) {
        this.yunNo = yunNo;
        this.classId = classId;
        this.leaveDateStartOn = leaveDateStartOn;
        this.leaveDateEndOn = leaveDateEndOn;
        this.reason = reason;
    }

    private long yunNo;
    private int classId;
    private long leaveDateStartOn;
    private long leaveDateEndOn;
    private String reason;
}
