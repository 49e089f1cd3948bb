/*
 * Pairs a long yunNo with a relation string in an update request.
 */
package com.bean;

public class UpdateRelation implements DataObject {

    public UpdateRelation(long yunNo, String relation) {
        this.yunNo = yunNo;
        this.relation = relation;
    }

    private long yunNo;
    private String relation;
}
