/*
 * An empty logout request type marked as DataObject.
 */
package com.bean;

public class LogoutReq implements DataObject {

}
