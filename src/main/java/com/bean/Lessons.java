/*
 * Wraps Course, a mutable holder for one timetable cell with its section name, subject, teacher
 * name and teacher id. Unlike LessonRes entries, it has no day or section and is filled through
 * setters.
 */
package com.bean;

public class Lessons implements DataObject {

    /**
     * 课表中的一节课
     */
    public static class Course {

        private String name; //节次名称
        private String subjectName;
        private String teacher;
        /**
         * Stays 0 until setTeacherId is called.
         */
        private int teacherId;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public String getTeacher() {
            return teacher;
        }

        public void setTeacher(String teacher) {
            this.teacher = teacher;
        }

        public int getTeacherId() {
            return teacherId;
        }

        public void setTeacherId(int teacherId) {
            this.teacherId = teacherId;
        }
    }
}
