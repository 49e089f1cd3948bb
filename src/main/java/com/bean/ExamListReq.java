/*
 * Paged exam list query filtered by class and subject; all four ints are fixed at construction and
 * never read back here.
 */
package com.bean;

public class ExamListReq implements DataObject {

    public ExamListReq(int schoolClassId, int subjectId, int pageNo, int pageSize) {
        this.schoolClassId = schoolClassId;
        this.subjectId = subjectId;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    private int schoolClassId;
    private int subjectId;
    private int pageNo;
    private int pageSize;
}
