/*
 * Request for creating a fence, with all five fields set once by the constructor; no getter or
 * setter exists, so the values cannot be read or changed through this class.
 */
package com.bean;

public class AddFence implements DataObject {

    public AddFence(int terId, int shape, String fenceName, String bRegion, int alarmType) {
        this.terId = terId;
        this.shape = shape;
        this.fenceName = fenceName;
        this.bRegion = bRegion;
        this.alarmType = alarmType;
    }

    private int terId;
    private int shape;
    private String fenceName;
    private String bRegion;
    private int alarmType;
}
