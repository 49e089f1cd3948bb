/*
 * An empty response type for the nickname and sex update.
 */
package com.bean;

public class NickNameAndSexRes implements DataObject {
}
