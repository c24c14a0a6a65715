package com.rt.market.fresh.order.bean;

/** How many orders a tab of the order list holds. */
public class DotInfo {
    public int type;
    public int number;
}
