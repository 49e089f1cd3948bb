/*
 * One page of a student's exam results with a total count.
 */
package com.bean;

import java.util.List;

public class StudentExamListRes implements DataObject {

    private int total;
    private List<ExamResultsBean> examResults;

    public int getTotal() {
        return total;
    }

    public List<ExamResultsBean> getExamResults() {
        return examResults;
    }

    public static class ExamResultsBean {

        private String examName;
        private long examDt;
        /**
         * Score and mark are floats, so score divided by mark gives the fraction achieved; for
         * example, 85 over 100 gives 0.85. A zero mark gives Infinity or NaN instead of an
         * exception.
         */
        private float score;
        private float mark; //满分

        public String getExamName() {
            return examName;
        }

        public long getExamDt() {
            return examDt;
        }

        public float getScore() {
            return score;
        }

        public float getMark() {
            return mark;
        }
    }
}
