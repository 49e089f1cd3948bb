/*
 * Read-only twin of GetLeaveRes: a total plus a LeavesBean list, without setters.
 */
package com.bean;

import java.util.List;

public class LeaveRes implements DataObject {

    private int total;
    private List<LeavesBean> leaves;

    public int getTotal() {
        return total;
    }

    public List<LeavesBean> getLeaves() {
        return leaves;
    }
}
