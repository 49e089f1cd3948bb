/*
 * A mutable profile for one student entry: user id, its SchoolInfo classes, attendance device
 * serial and bound flag, GPS status, password, expiry time, terId, photo and identity fields such
 * as username, nick, sex, phone and relation. Each field has a plain getter and setter. getId and
 * setId are a second name for userId. User keeps a list of these and picks the current one by
 * index.
 */
package com.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Students implements DataObject, Serializable {

    private long userId;
    private ArrayList<SchoolInfo> classes;
    private String deviceSn;
    /**
     * The bound flag is kept apart from deviceSn, so setting one never changes the other.
     */
    private boolean boundAttnDevice;
    private int gpsStatus;
    private String password;
    /**
     * Starts at -1 rather than 0, so an expiry that was never set differs from a zero time.
     */
    private long expiresTime = -1L;

    private int terId; //学生允许id 标识用
    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Returns the stored list itself, not a copy, so edits made through it change this object.
     */
    public ArrayList<SchoolInfo> getClasses() {
        return classes;
    }

    public void setClasses(ArrayList<SchoolInfo> classes) {
        this.classes = classes;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public boolean isBoundAttnDevice() {
        return boundAttnDevice;
    }

    public void setBoundAttnDevice(boolean boundAttnDevice) {
        this.boundAttnDevice = boundAttnDevice;
    }

    public int getGpsStatus() {
        return gpsStatus;
    }

    public void setGpsStatus(int gpsStatus) {
        this.gpsStatus = gpsStatus;
    }


    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    public int getTerId() {
        return terId;
    }

    public void setTerId(int terId) {
        this.terId = terId;
    }

    private String photoUrl;

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    private String username;
    private String nick;
    /**
     * Sex is an int code, as in NickNameAndSexReq, and no range is enforced.
     */
    private int sex;
    private String associatedId;
    private String phone;
    private String relation;

    /**
     * An alias of getUserId that reads the same userId field, so both names always agree.
     */
    public long getId() {
        return userId;
    }

    /**
     * Writes userId, the same field setUserId writes, so the last call of either wins.
     */
    public void setId(long id) {
        this.userId = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAssociatedId() {
        return associatedId;
    }

    public void setAssociatedId(String associatedId) {
        this.associatedId = associatedId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }
}
