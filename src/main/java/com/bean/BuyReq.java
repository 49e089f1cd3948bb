/*
 * Purchase order request with eight fields, all set once in the constructor. amountPay is a String
 * while num, orderType and goodsType are ints, and nothing in the class ties the amount to the
 * quantity.
 */
package com.bean;

public class BuyReq implements DataObject {

    public BuyReq(String associatedId, int num, long bindingUserId, int orderType, String platform, String amountPay,
                  int payType, int goodsType) {
        this.associatedId = associatedId;
        this.num = num;
        this.bindingUserId = bindingUserId;
        this.orderType = orderType;
        this.platform = platform;
        this.amountPay = amountPay;
        this.payType = payType;
        this.goodsType = goodsType;
    }

    private String associatedId;
    private int num;
    private long bindingUserId;
    private int orderType;
    private String platform;
    private String amountPay;
    private int payType; //1 微信 2 支付宝
    private int goodsType;
}
