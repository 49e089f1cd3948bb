/*
 * Carries class ids, a year-month string and paging values for a homework query. All four are set
 * only by the constructor.
 */
package com.bean;

import java.util.List;

public class HomeworkReq implements DataObject{

    /**
     * The class_id argument is stored in classIds as the same list reference, so later changes to
     * the caller's list show up here.
     */
    public HomeworkReq(List<Integer> class_id, String yearMonth, int pageNo, int pageSize) {
        this.classIds = class_id;
        this.yearMonth = yearMonth;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    private List<Integer> classIds;
    private String yearMonth;
    private int pageNo;
    private int pageSize;


}
