/*
 * Version reply with number, URL and description strings, read-only through getters and null
 * unless filled from outside.
 */
package com.bean;

public class CheckVersionRes implements DataObject {

    private String verNo;
    private String verUrl;
    private String verDesc;

    public String getVerNo() {
        return verNo;
    }

    public String getVerUrl() {
        return verUrl;
    }

    public String getVerDesc() {
        return verDesc;
    }
}
