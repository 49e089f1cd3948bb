/*
 * Holds homeworkId as a long, while HomeworkBean stores it as an int.
 */
package com.bean;

public class DeleteHomework implements DataObject {

    private long homeworkId;

    public DeleteHomework(long homeworkId) {
        this.homeworkId = homeworkId;
    }
}
