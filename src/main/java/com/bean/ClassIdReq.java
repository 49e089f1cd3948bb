/*
 * Wraps a list of class ids, stored as the passed reference.
 */
package com.bean;

import java.util.List;

public class ClassIdReq implements DataObject {

    public ClassIdReq(List<Integer> classIds) {
        this.classIds = classIds;
    }

    private List<Integer> classIds;
}
