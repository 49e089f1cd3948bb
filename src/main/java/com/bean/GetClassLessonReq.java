/*
 * Carries one classId, set once through the constructor.
 */
package com.bean;

public class GetClassLessonReq implements DataObject {

    private int classId;

    public GetClassLessonReq(int classId) {
        this.classId = classId;
    }
}
