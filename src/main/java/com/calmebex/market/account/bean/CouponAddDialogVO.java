/*
 * Holds three public fields with no accessors, checks or initial values.
 */
package com.calmebex.market.account.bean;

public class CouponAddDialogVO {

        public  int pointType;

        public  String notice_msg;
        public  String redContent;



}
