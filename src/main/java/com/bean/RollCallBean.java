/*
 * One roll-call record for a class lesson, with its schedule times and per-student attendance
 * list. Both this class and its nested entry are Serializable, so a record can be passed whole.
 */
package com.bean;

import java.io.Serializable;
import java.util.List;

public class RollCallBean implements DataObject, Serializable {

    private String id; //点名记录id
    private int lessonId;
    private int classId;
    private String gradeName;
    private String className;
    private String subjectName;
    private String lessonName; //节次名称
    private long startTime;
    private long endTime;
    /**
     * Check for both null and empty before treating the roll call as taken, since Gson leaves this
     * field null when the JSON omits it.
     */
    private List<RollBookBean> rollBook; //为空表示未点名

    public String getId() {
        return id;
    }

    public int getLessonId() {
        return lessonId;
    }

    public int getClassId() {
        return classId;
    }

    public String getGradeName() {
        return gradeName;
    }

    public String getClassName() {
        return className;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getLessonName() {
        return lessonName;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public List<RollBookBean> getRollBook() {
        return rollBook;
    }

    /**
     * Read-only entry with the same fields as the setter-based RollBookBean classes in
     * UpDateRollCall and UpdateClassAttendanceReq. To send changes, copy studentId, name and
     * status into one of those.
     */
    public static class RollBookBean implements Serializable {

        private long studentId;
        private String name;
        private int status; //1 旷课 2 迟到 3 请假 4 到课

        public long getStudentId() {
            return studentId;
        }

        public String getName() {
            return name;
        }

        public int getStatus() {
            return status;
        }
    }
}
