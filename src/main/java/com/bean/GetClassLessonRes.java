/*
 * List of subjects, each an id and name pair, with setters at both levels. SubjectsBean matches
 * LessonBean.LessonsBean field for field but is a separate type.
 */
package com.bean;

import java.util.List;

public class GetClassLessonRes implements DataObject {

    private List<SubjectsBean> subjects;

    public List<SubjectsBean> getSubjects() {
        return subjects;
    }

    public void setSubjects(List<SubjectsBean> subjects) {
        this.subjects = subjects;
    }

    /**
     * Not Serializable, unlike LessonBean.LessonsBean, so Java serialization would reject it as it
     * stands.
     */
    public static class SubjectsBean {

        private int subjectId;
        private String subjectName;

        public int getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(int subjectId) {
            this.subjectId = subjectId;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }
    }
}
