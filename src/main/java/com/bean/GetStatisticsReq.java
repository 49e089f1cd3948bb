/*
 * Pairs a long studentId with an int classId, set once by the constructor.
 */
package com.bean;

public class GetStatisticsReq implements DataObject {

    public GetStatisticsReq(long studentId, int classId) {
        this.studentId = studentId;
        this.classId = classId;
    }

    private long studentId;
    private int classId;
}
