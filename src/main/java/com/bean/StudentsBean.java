/*
 * Mutable student entry carrying a roll-call status; classId has a setter but no getter.
 */
package com.bean;

public class StudentsBean implements DataObject {

    private long userId;
    private String name;
    private int classId;
    /**
     * Because of this initializer, an entry that is never set explicitly, or is parsed from JSON
     * without this field, keeps 4. setRollCall accepts any int without checking the range.
     */
    private int rollCall = 4; //点名状态 1 旷课 2 迟到 3 请假 4 到课, 默认到课

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public int getRollCall() {
        return rollCall;
    }

    public void setRollCall(int rollCall) {
        this.rollCall = rollCall;
    }
}
