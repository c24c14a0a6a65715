/*
 * Serializable entry of the member's order list, with a status, its Goods and order-level buttons;
 * totals are strings.
 */
package com.rt.market.fresh.order.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Order implements Serializable {
    public String orderId;
    public String totalPay;
    public int payType;
    public String price;
    public String notice;
    public StatusInfo statusInfo;
    public ArrayList<Goods> goods;
    public ArrayList<OperationButton> btns;
}
