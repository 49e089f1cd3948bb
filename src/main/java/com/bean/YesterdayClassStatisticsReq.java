/*
 * Wraps one int class id for a class statistics request.
 */
package com.bean;

public class YesterdayClassStatisticsReq implements DataObject {

    private int classId;

    public YesterdayClassStatisticsReq(int classId) {
        this.classId = classId;
    }
}
