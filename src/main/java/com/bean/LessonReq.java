/*
 * Wraps a single int class id for a lesson request.
 */
package com.bean;

public class LessonReq implements DataObject {

    private int classId;

    public LessonReq(int classId) {
        this.classId = classId;
    }
}
