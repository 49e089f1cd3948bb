/*
 * An empty logout response type, with no fields or methods.
 */
package com.bean;

public class LogoutRes implements DataObject {


}
