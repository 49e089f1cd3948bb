/*
 * Pairs a long yunNo with the child's name, both fixed at construction.
 */
package com.bean;

public class CorrelateChildReq implements DataObject {

    public CorrelateChildReq(long yunNo, String studentName) {
        this.yunNo = yunNo;
        this.studentName = studentName;
    }

    private long yunNo;
    private String studentName; //孩子的真实姓名, 用于关联验证
}
