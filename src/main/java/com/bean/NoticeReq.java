/*
 * Notice query filters held as strings for yunNos, classIds and schoolIds, plus an int notice type
 * and paging values. No accessors exist, so every value is fixed at construction.
 */
package com.bean;

public class NoticeReq implements DataObject{

    public NoticeReq(String yunNos, String classIds, String schoolIds, int nType, int pageNo, int pageSize) {
        this.yunNos = yunNos;
        this.classIds = classIds;
        this.schoolIds = schoolIds;
        this.nType = nType;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    private String yunNos;
    private String classIds;
    private String schoolIds;
    private int nType;
    private int pageNo;
    private int pageSize;
}
