/*
 * Carries one gpsCode string, set once by the constructor.
 */
package com.bean;

public class GetLoction implements DataObject {

    private String gpsCode;

    public GetLoction(String gpsCode) {
        this.gpsCode = gpsCode;
    }
}
