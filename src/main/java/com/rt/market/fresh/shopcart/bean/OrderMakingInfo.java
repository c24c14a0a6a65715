package com.rt.market.fresh.shopcart.bean;

/** How much more to buy for free delivery, and where to. */
public class OrderMakingInfo {
    public String oder_making_desc;
    public String jump_desc;
    public String url;
}
