/*
 * An empty password reset response type.
 */
package com.bean;

public class ResetPwdRes implements DataObject {
}
