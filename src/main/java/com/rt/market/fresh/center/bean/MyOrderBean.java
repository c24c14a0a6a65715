/*
 * Holds the order counters shown on the account page, with one nested class per order state. Each
 * has a type, display name, count and icon, except that the refund entry has no count.
 */
package com.rt.market.fresh.center.bean;

/**
 *  我的订单
 */
public class MyOrderBean {

    public ToPayment toPayment; //待付款
    public ToDistribution toDistribution; //待配送
    public InDistribution inDistribution;  //配送中
    public Refund refund; //退款/售后

    //待付款
    public static class ToPayment{
        public String type;
        public String name;
        /**
         * The count is kept as a String and must be parsed before any arithmetic.
         */
        public String number;
        public String icon;
    }

    //待配送
    public static class ToDistribution{
        public String type;
        public String name;
        public String number;
        public String icon;
    }

    //配送中
    public static class InDistribution{
        public String type;
        public String name;
        public String number;
        public String icon;
    }

    //退款/售后
    public static class Refund{
        public String type;
        public String name;
        public String icon;
    }

}
