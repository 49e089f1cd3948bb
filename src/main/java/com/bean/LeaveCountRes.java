/*
 * Holds one int count with a getter and setter; it defaults to 0.
 */
package com.bean;

public class LeaveCountRes implements DataObject {

    private int count; //本月已提交的请假次数

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
