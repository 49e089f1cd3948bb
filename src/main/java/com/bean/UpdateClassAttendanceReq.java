/*
 * Class attendance update keyed by lesson id, not by roll-call record id as in UpDateRollCall. Its
 * entries use their own nested RollBookBean.
 */
package com.bean;

import java.util.List;

public class UpdateClassAttendanceReq implements DataObject {

    public UpdateClassAttendanceReq(int lessonId, List<RollBookBean> rollBook) {
        this.lessonId = lessonId;
        this.rollBook = rollBook;
    }

    private int lessonId;
    private List<RollBookBean> rollBook;

    /**
     * Same fields as UpDateRollCall.RollBookBean but a separate type, so entries cannot be shared
     * between the two requests. status stays 0 unless setStatus is called.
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
