/*
 * Track query for one gpsCode between startTime and endTime; nothing here checks that start comes
 * before end.
 */
package com.bean;

public class GetTrackReq implements DataObject {

    public GetTrackReq(String gpsCode, long startTime, long endTime) {
        this.gpsCode = gpsCode;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    private String gpsCode;
    private long startTime;
    private long endTime;
}
