/*
 * Paged request for one student's exam results, narrowed by subject and class. studentId is a
 * long, while the other ids are int.
 */
package com.bean;

public class StudentExamListReq implements DataObject {

    public StudentExamListReq(long studentId, int subjectId, int classId, int pageNo, int pageSize) {
        this.studentId = studentId;
        this.subjectId = subjectId;
        this.classId = classId;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    private long studentId;
    private int subjectId;
    private int classId;
    private int pageNo;
    private int pageSize;
}
