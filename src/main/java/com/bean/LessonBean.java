/*
 * One class the user belongs to, with school id, grade and class names, a role name and the
 * subjects taught there; ClassLesson wraps a list of these. Read-only, and Serializable together
 * with its nested LessonsBean.
 */
package com.bean;

import java.io.Serializable;
import java.util.List;

public class LessonBean implements DataObject, Serializable {

    private int id; //班级id
    private int schoolId;
    private String gradeName;
    private String className;
    private String roleName; //ROLE_CLASS_ADMIN 表示班主任
    private List<LessonsBean> lessons;

    public int getId() {
        return id;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public String getGradeName() {
        return gradeName;
    }

    public String getClassName() {
        return className;
    }

    public String getRoleName() {
        return roleName;
    }

    public List<LessonsBean> getLessons() {
        return lessons;
    }

    /**
     * Serializable subject pair with the same fields as GetClassLessonRes.SubjectsBean, which is
     * not Serializable.
     */
    public static class LessonsBean implements Serializable {

        private int subjectId;
        private String subjectName;

        public int getSubjectId() {
            return subjectId;
        }

        public String getSubjectName() {
            return subjectName;
        }
    }
}
