package com.rt.market.fresh.order.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A package (delivery) of an order. status: 1 waiting for payment, 4 finished, 5 and 6 cancelled,
 * 7 received.
 */
public class FNDsList implements Serializable {
    public int ds_no;
    public String subOrdersId;
    public int status;
    public String status_name;
    /** 1: sent from abroad. */
    public int oversea;
    public int ds_totalCount;
    /** Products received. */
    public int ds_r_qty;
    /** Products received in part (returns in progress). */
    public int ds_r_in_qty;
    public ArrayList<FNShopcartItem> mList = new ArrayList<>();
}
