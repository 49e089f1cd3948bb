/*
 * Field-less DataObject type; an instance carries no data at all.
 */
package com.bean;

public class CorrelateChildRes implements DataObject {

}
