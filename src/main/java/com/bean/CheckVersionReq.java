/*
 * Version check request naming the app, operating system and current version string, all fixed at
 * construction.
 */
package com.bean;

public class CheckVersionReq implements DataObject {

    public CheckVersionReq(String appId, String os, String version) {
        this.appId = appId;
        this.os = os;
        this.version = version;
    }

    private String appId;
    private String os;
    private String version;
}
