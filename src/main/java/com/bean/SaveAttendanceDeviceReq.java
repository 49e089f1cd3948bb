/*
 * Links a long student id to a device serial string in an attendance device save request.
 */
package com.bean;

public class SaveAttendanceDeviceReq implements DataObject {

    private long studentId;
    private String deviceSn;

    public SaveAttendanceDeviceReq(long studentId, String deviceSn) {
        this.studentId = studentId;
        this.deviceSn = deviceSn;
    }
}
