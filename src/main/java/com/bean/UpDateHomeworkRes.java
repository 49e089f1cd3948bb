/*
 * A response carrying one HomeworkBean, which is null until setHomework is called.
 */
package com.bean;

public class UpDateHomeworkRes implements DataObject {

    private HomeworkBean homework;

    public HomeworkBean getHomework() {
        return homework;
    }

    public void setHomework(HomeworkBean homework) {
        this.homework = homework;
    }

}
