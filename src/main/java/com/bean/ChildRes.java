/*
 * Wraps a list of Students, read-only through getStudents.
 */
package com.bean;

import java.util.List;

public class ChildRes implements DataObject {

    private List<Students> students;

    public List<Students> getStudents() {
        return students;
    }
}
