/*
 * An empty request type marked as DataObject, with no fields.
 */
package com.bean;

public class InitReq implements DataObject {
}
