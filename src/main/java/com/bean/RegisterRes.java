/*
 * An empty registration response type.
 */
package com.bean;

public class RegisterRes implements DataObject {

}
