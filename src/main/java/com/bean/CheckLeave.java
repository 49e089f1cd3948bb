/*
 * Pairs one leaveId with a result code, both fixed at construction.
 */
package com.bean;

public class CheckLeave implements DataObject {

    public CheckLeave(int leaveId, int result) {
        this.leaveId = leaveId;
        this.result = result;
    }

    private int leaveId;
    private int result; //1 同意 0 拒绝
}
