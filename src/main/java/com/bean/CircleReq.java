/*
 * Paging request scoped to one school; unlike CirclePostsReq it adds schoolId before pageNo and
 * pageSize.
 */
package com.bean;

public class CircleReq implements DataObject {

    public CircleReq(int schoolId, int pageNo, int pageSize) {
        this.schoolId = schoolId;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    private int schoolId;
    private int pageNo;
    private int pageSize;
}
