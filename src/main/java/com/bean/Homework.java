/*
 * Groups HomeworkBean entries under one day string; since the key is only the day of the month,
 * the same dd in two months looks alike here.
 */
package com.bean;

import java.util.List;

public class Homework implements DataObject {

    private String day; //发布日期中的"dd", 按天分组
    private List<HomeworkBean> homework;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public List<HomeworkBean> getHomework() {
        return homework;
    }

    public void setHomework(List<HomeworkBean> homework) {
        this.homework = homework;
    }
}
