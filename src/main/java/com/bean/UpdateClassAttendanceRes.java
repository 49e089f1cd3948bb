/*
 * An empty response type for a class attendance update.
 */
package com.bean;

public class UpdateClassAttendanceRes implements DataObject {

}
