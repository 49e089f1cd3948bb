/*
 * An empty response type for the child query.
 */
package com.bean;

public class QueryChildRes implements DataObject {

}
