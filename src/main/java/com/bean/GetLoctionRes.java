/*
 * Latest position for one gps code: coordinates, run status, a time string and an address wrapper.
 * Every field has a setter, and addr may be null, in which case calling getDetail on what getAddr
 * returns would throw NullPointerException.
 */
package com.bean;

public class GetLoctionRes implements DataObject {

    /**
     * Latitude and longitude are doubles stored as received, with no range check.
     */
    private double bLat;
    private double bLng;
    private int runStatus; //1 移动中, 2 停止, 3 离线
    /**
     * Time is a String here, unlike the long timestamps in other beans, so no parsing happens in
     * this class.
     */
    private String comTime;
    private AddrBean addr;

    public double getBLat() {
        return bLat;
    }

    public void setBLat(double bLat) {
        this.bLat = bLat;
    }

    public double getBLng() {
        return bLng;
    }

    public void setBLng(double bLng) {
        this.bLng = bLng;
    }

    public int getRunStatus() {
        return runStatus;
    }

    public void setRunStatus(int runStatus) {
        this.runStatus = runStatus;
    }

    public String getComTime() {
        return comTime;
    }

    public void setComTime(String comTime) {
        this.comTime = comTime;
    }

    public AddrBean getAddr() {
        return addr;
    }

    public void setAddr(AddrBean addr) {
        this.addr = addr;
    }

    /**
     * Single-field wrapper for the address text.
     */
    public static class AddrBean {

        private String detail;

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }
    }
}
