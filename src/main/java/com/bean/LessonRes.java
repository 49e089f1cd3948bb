/*
 * Holds the lesson list returned by the server. Each entry is one timetable slot, and compareTo
 * sorts the entries into weekly order.
 */
package com.bean;

import java.util.List;

public class LessonRes implements DataObject {

    private List<ResultsBean> results;

    public List<ResultsBean> getResults() {
        return results;
    }

    public static class ResultsBean implements Comparable<ResultsBean> {

        private int dayOfWeek; //1-7 周一到周日
        private int section; //1 上午 2 下午 3 晚上
        private String name; //节次名称
        private String subjectName;
        private int teacherId;
        private String teacherName;

        public int getDayOfWeek() {
            return dayOfWeek;
        }

        public int getSection() {
            return section;
        }

        public String getName() {
            return name;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public int getTeacherId() {
            return teacherId;
        }

        public String getTeacherName() {
            return teacherName;
        }

        /**
         * Orders by day of week first, then by section. For example, day 2 section 1 sorts before
         * day 2 section 3, and both sort before day 3 section 1. Entries with the same day and
         * section return 0, so a stable sort such as Collections.sort keeps them in their input
         * order.
         */
        @Override
        public int compareTo(ResultsBean o) {
            if (dayOfWeek != o.dayOfWeek) {
                return dayOfWeek < o.dayOfWeek ? -1 : 1;
            }
            if (section != o.section) {
                return section < o.section ? -1 : 1;
            }
            return 0;
        }
    }
}
