/*
 * Carries one classId, set once through the constructor.
 */
package com.bean;

public class GetStudentReq implements DataObject {

    private int classId;

    public GetStudentReq(int classId) {
        this.classId = classId;
    }
}
