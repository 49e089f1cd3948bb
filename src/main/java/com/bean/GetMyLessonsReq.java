/*
 * Carries schoolId and userId as ints, both fixed at construction.
 */
package com.bean;

public class GetMyLessonsReq implements DataObject {

    public GetMyLessonsReq(int schoolId, int userId) {
        this.schoolId = schoolId;
        this.userId = userId;
    }

    private int schoolId;
    private int userId;
}
