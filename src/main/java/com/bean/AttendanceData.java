/*
 * Read-only attendance record for one day, with getters but no setters or constructor. If nothing
 * fills it from outside, every field reads 0, and result 0 is the no-record code.
 */
package com.bean;

public class AttendanceData implements DataObject {

    private long baseDay;
    private int result; //0 无记录 1 正常 2 迟到 3 早退 4 请假 5 其他
    private long inSchoolTime;
    private long leaveSchoolTime;

    public long getBaseDay() {
        return baseDay;
    }

    public int getResult() {
        return result;
    }

    public long getInSchoolTime() {
        return inSchoolTime;
    }

    public long getLeaveSchoolTime() {
        return leaveSchoolTime;
    }
}
