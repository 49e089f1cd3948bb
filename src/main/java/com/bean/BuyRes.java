/*
 * Holds one orderInfo string, read through its getter, with no setter.
 */
package com.bean;

public class BuyRes implements DataObject {

    private String orderInfo;

    public String getOrderInfo() {
        return orderInfo;
    }
}
