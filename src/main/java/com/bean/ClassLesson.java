/*
 * Wraps LessonBean entries, one per class with its subjects, read-only.
 */
package com.bean;

import java.util.List;

public class ClassLesson implements DataObject {

    private List<LessonBean> classLessons;

    public List<LessonBean> getClassLessons() {
        return classLessons;
    }
}
