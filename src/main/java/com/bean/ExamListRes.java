/*
 * Exam list reply nested two levels deep: examVMs holds a total and a list of ExamVMListBean rows.
 * Unlike most response beans here, every level has setters, so any value can be replaced after
 * loading, and a null examVMs simply makes getExamVMs return null.
 */
package com.bean;

import java.util.List;

public class ExamListRes implements DataObject {

    private ExamVMsBean examVMs;

    public ExamVMsBean getExamVMs() {
        return examVMs;
    }

    public void setExamVMs(ExamVMsBean examVMs) {
        this.examVMs = examVMs;
    }

    /**
     * Paging wrapper; nothing ties total to the size of examVMList, so the two can differ.
     */
    public static class ExamVMsBean {

        private int total;
        private List<ExamVMListBean> examVMList;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<ExamVMListBean> getExamVMList() {
            return examVMList;
        }

        public void setExamVMList(List<ExamVMListBean> examVMList) {
            this.examVMList = examVMList;
        }

        /**
         * One exam row; averageScore and mark are floats, so a ratio such as 72.5 / 100 gives
         * 0.725 with no integer truncation.
         */
        public static class ExamVMListBean {

            private String examName;
            /**
             * Date kept as a long; this class applies no unit or conversion.
             */
            private long examDt;
            private float averageScore; //班级平均分
            private float mark; //满分

            public String getExamName() {
                return examName;
            }

            public void setExamName(String examName) {
                this.examName = examName;
            }

            public long getExamDt() {
                return examDt;
            }

            public void setExamDt(long examDt) {
                this.examDt = examDt;
            }

            public float getAverageScore() {
                return averageScore;
            }

            public void setAverageScore(float averageScore) {
                this.averageScore = averageScore;
            }

            public float getMark() {
                return mark;
            }

            public void setMark(float mark) {
                this.mark = mark;
            }
        }
    }
}
