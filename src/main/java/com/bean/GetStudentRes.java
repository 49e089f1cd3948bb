/*
 * List of StudentsBean entries; setStudents keeps the passed reference rather than copying it.
 */
package com.bean;

import java.util.List;

public class GetStudentRes implements DataObject {

    private List<StudentsBean> students;

    public List<StudentsBean> getStudents() {
        return students;
    }

    public void setStudents(List<StudentsBean> students) {
        this.students = students;
    }
}
