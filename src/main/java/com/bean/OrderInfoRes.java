/*
 * One page of orders with a total count; each order carries its number, amount, payment status and
 * times.
 */
package com.bean;

import java.util.List;

public class OrderInfoRes implements DataObject {

    private int total;
    private List<OrdersBean> orders;

    public int getTotal() {
        return total;
    }

    public List<OrdersBean> getOrders() {
        return orders;
    }

    public static class OrdersBean {

        private String orderNo;
        private String associatedId;
        private String paraTime;
        /**
         * Kept as a String, so it must be parsed before any arithmetic or comparison.
         */
        private String payAmount; //元
        private int payStatus; //2 已支付
        /**
         * The payment and service times are raw long values with no conversion done here.
         */
        private long payTime;
        private long serviceStartDt;
        private long serviceEndDt;

        public String getOrderNo() {
            return orderNo;
        }

        public String getAssociatedId() {
            return associatedId;
        }

        public String getParaTime() {
            return paraTime;
        }

        public String getPayAmount() {
            return payAmount;
        }

        public int getPayStatus() {
            return payStatus;
        }

        public long getPayTime() {
            return payTime;
        }

        public long getServiceStartDt() {
            return serviceStartDt;
        }

        public long getServiceEndDt() {
            return serviceEndDt;
        }
    }
}
