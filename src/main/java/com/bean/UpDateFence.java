/*
 * A fence update request holding a fence id, terId, an int shape code, a fence name, a region
 * string and an alarm type. The constructor sets all six at once, and the setters let single
 * values change afterwards.
 */
package com.bean;

public class UpDateFence implements DataObject{

    /**
     * The alermType argument is stored in the alarmType field, which getAlermType and setAlermType
     * read and write.
     */
    public UpDateFence(int fenceId, int terId, int shape, String fenceName, String bRegion, int alermType) {
        this.fenceId = fenceId;
        this.terId = terId;
        this.shape = shape;
        this.fenceName = fenceName;
        this.bRegion = bRegion;
        this.alarmType = alermType;
    }

    private int fenceId;
    private int terId;
    private int shape;
    private String fenceName;
    /**
     * bRegion is stored as given; nothing here parses it or checks it against shape.
     */
    private String bRegion;
    private int alarmType;

    public int getFenceId() {
        return fenceId;
    }

    public void setFenceId(int fenceId) {
        this.fenceId = fenceId;
    }

    public int getTerId() {
        return terId;
    }

    public void setTerId(int terId) {
        this.terId = terId;
    }

    public int getShape() {
        return shape;
    }

    public void setShape(int shape) {
        this.shape = shape;
    }

    public String getFenceName() {
        return fenceName;
    }

    public void setFenceName(String fenceName) {
        this.fenceName = fenceName;
    }

    /**
     * The accessor names use BRegion for the bRegion field.
     */
    public String getBRegion() {
        return bRegion;
    }

    public void setBRegion(String bRegion) {
        this.bRegion = bRegion;
    }

    public int getAlermType() {
        return alarmType;
    }

    public void setAlermType(int alermType) {
        this.alarmType = alermType;
    }
}
