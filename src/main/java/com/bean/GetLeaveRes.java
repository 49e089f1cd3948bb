/*
 * Paged leave list with a total and LeavesBean entries; it has the same fields as LeaveRes, but
 * with setters on both.
 */
package com.bean;

import java.util.List;

public class GetLeaveRes implements DataObject {

    private int total;
    private List<LeavesBean> leaves;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<LeavesBean> getLeaves() {
        return leaves;
    }

    public void setLeaves(List<LeavesBean> leaves) {
        this.leaves = leaves;
    }
}
