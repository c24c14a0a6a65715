package com.rt.market.fresh.order.bean;

import com.rt.market.fresh.common.bean.MTag;

import java.io.Serializable;
import java.util.ArrayList;

/** An order: its packages and what is left to pay. */
public class FNOrderDetail implements Serializable {
    public String orderId;
    public String orderTime;
    /** 1: the order was cancelled. */
    public int isCancel;
    public ArrayList<FNDsList> dsList = new ArrayList<>();
    public PayBar payBar;
    public PayList payList;
    /** The message shown when the cancel or pay button is tapped. */
    public String orderOperateTip;
    public ArrayList<MTag> tags;

    public static class PayBar implements Serializable {
        /** 1: the order can be paid. */
        public int can_pay;
    }

    public static class PayList implements Serializable {
        public PayItem needPay;
    }

    public static class PayItem implements Serializable {
        public String price;
        public String msg;
    }
}
