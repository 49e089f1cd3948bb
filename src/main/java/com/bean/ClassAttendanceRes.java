/*
 * Page of RollCallBean entries plus a total count, both read-only and never set by this class.
 */
package com.bean;

import java.util.List;

public class ClassAttendanceRes implements DataObject {

    private int total;
    private List<RollCallBean> contents;

    public int getTotal() {
        return total;
    }

    public List<RollCallBean> getContents() {
        return contents;
    }
}
