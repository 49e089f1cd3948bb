/*
 * Field-less DataObject type; an instance holds no data at all.
 */
package com.bean;

public class CommonRes implements DataObject {

}
