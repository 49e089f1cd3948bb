/*
 * An empty response type for password verification.
 */
package com.bean;

public class VerifyPasswordRes implements DataObject{

}
