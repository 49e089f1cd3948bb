/*
 * Four read-only attendance counters: present, late, absent and on leave. To get a rate, divide
 * one counter by the sum of all four, guarding against a zero sum.
 */
package com.bean;

public class StatisticsBean implements DataObject {

    private int totalPresent;
    private int totalLate;
    private int totalAbsent;
    private int totalLeave;

    public int getTotalPresent() {
        return totalPresent;
    }

    public int getTotalLate() {
        return totalLate;
    }

    public int getTotalAbsent() {
        return totalAbsent;
    }

    public int getTotalLeave() {
        return totalLeave;
    }
}
