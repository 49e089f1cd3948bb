/*
 * One page of HomeworkBean entries with a total and a count. count is reported by the sender and
 * never checked against the size of homework, so the two can differ.
 */
package com.bean;

import java.util.List;

public class HomeworkRes implements DataObject {

    private int total;
    private int count; //本页返回的条数
    private List<HomeworkBean> homework;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<HomeworkBean> getHomework() {
        return homework;
    }

    public void setHomework(List<HomeworkBean> homework) {
        this.homework = homework;
    }
}
