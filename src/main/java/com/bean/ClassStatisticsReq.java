/*
 * Carries one classId, set once through the constructor.
 */
package com.bean;

public class ClassStatisticsReq implements DataObject {

    private int classId;

    public ClassStatisticsReq(int classId) {
        this.classId = classId;
    }
}
