/*
 * Request that saves changes to an existing roll-call record, found by its record id, with one
 * entry per student.
 */
package com.bean;

import java.util.List;

public class UpDateRollCall implements DataObject {

    public UpDateRollCall(String id, List<RollBookBean> rollBook) {
        this.id = id;
        this.rollBook = rollBook;
    }

    private String id; //点名记录id
    private List<RollBookBean> rollBook;

    /**
     * Write-only entry built with setters. Fields left unset stay 0 or null when sent, so set the
     * status explicitly.
     */
    public static class RollBookBean {

        private long studentId;
        private String name;
        private int status; //1 旷课 2 迟到 3 请假 4 到课

        public void setStudentId(long studentId) {
            this.studentId = studentId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
