/*
 * Unread-notice query covering several students, classes and schools at once. The three lists are
 * independent and stored as passed.
 */
package com.bean;

import java.util.List;

public class UnReadNoticeReq implements DataObject {

    public UnReadNoticeReq(List<Long> yunNos, List<Integer> classIds, List<Integer> schoolIds) {
        this.yunNos = yunNos;
        this.classIds = classIds;
        this.schoolIds = schoolIds;
    }

    private List<Long> yunNos; //学生云号
    private List<Integer> classIds;
    private List<Integer> schoolIds;
}
