/*
 * Queries one student's attendance between startTime and endTime, both long values, with a page
 * number and page size. All are set by the constructor and have no accessors.
 */
package com.bean;

public class StudentAttendanceReq implements DataObject {

    public StudentAttendanceReq(long studentId, long startTime, long endTime, int pageNo, int pageSize) {
        this.studentId = studentId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    private long studentId;
    private long startTime;
    private long endTime;
    private int pageNo;
    private int pageSize ;
}
