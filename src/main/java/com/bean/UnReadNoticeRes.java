/*
 * Holds four unread counters, for security, system, school and class notices. Each starts at 0 and
 * changes only through its own setter.
 */
package com.bean;

public class UnReadNoticeRes implements DataObject {

    /**
     * The setters accept any int, negatives included, and no total across the four counts is kept.
     */
    private int securityNum = 0;
    private int systemNum = 0;
    private int schoolNum = 0;
    private int classNum = 0;

    public int getSecurityNum() {
        return securityNum;
    }

    public void setSecurityNum(int securityNum) {
        this.securityNum = securityNum;
    }

    public int getSystemNum() {
        return systemNum;
    }

    public void setSystemNum(int systemNum) {
        this.systemNum = systemNum;
    }

    public int getSchoolNum() {
        return schoolNum;
    }

    public void setSchoolNum(int schoolNum) {
        this.schoolNum = schoolNum;
    }

    public int getClassNum() {
        return classNum;
    }

    public void setClassNum(int classNum) {
        this.classNum = classNum;
    }
}
