/*
 * Page of AttendanceData records plus a total count, both read-only.
 */
package com.bean;

import java.util.List;

public class StudentAttendanceRes implements DataObject {

    private int total;
    private List<AttendanceData> results;

    public int getTotal() {
        return total;
    }

    public List<AttendanceData> getResults() {
        return results;
    }
}
