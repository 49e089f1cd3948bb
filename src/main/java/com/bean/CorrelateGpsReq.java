/*
 * Pairs a long yunNo with a gpsCode string, both fixed at construction.
 */
package com.bean;

public class CorrelateGpsReq implements DataObject {

    public CorrelateGpsReq(long yunNo, String gpsCode) {
        this.yunNo = yunNo;
        this.gpsCode = gpsCode;
    }

    private long yunNo;
    private String gpsCode;
}
