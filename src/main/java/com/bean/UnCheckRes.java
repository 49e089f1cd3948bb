/*
 * Response holding a single count of pending items.
 */
package com.bean;

public class UnCheckRes implements DataObject {

    private int count; //未读作业数或待审批请假数

    public int getCount() {
        return count;
    }
}
