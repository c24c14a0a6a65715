package com.rt.market.fresh.common.bean;

import java.io.Serializable;

/**
 * A recommended product: its number, picture, name and price, how it goes into the cart (kind, quantity,
 * campaign), and whether it is limited (sign-in needed) or sold by a partner (is_pop).
 */
public class BigDataItem implements Serializable {
    public String sm_seq;
    public String sm_pic;
    public String sm_name;
    public String sm_price;
    public int kind;
    public int needBuyQty;
    public String campaign_seq;
    public int is_limited;
    public int is_pop;
}
