/*
 * Field-less request type; it supplies no parameters at all.
 */
package com.bean;

public class ChildReq implements DataObject {
}
