package com.bean;

/**
 * Has no fields, so nothing from a reply body is kept in it.
 */
public class AddLeaveRes implements DataObject {

}
