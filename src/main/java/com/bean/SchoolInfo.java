/*
 * Links a class to its school by id and name; read-only and Serializable.
 */
package com.bean;

import java.io.Serializable;

public class SchoolInfo implements DataObject, Serializable {

    private int classId;
    private int schoolId;
    private String schoolName;

    public int getClassId() {
        return classId;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }
}
