/*
 * One entry of the promote list with prices, quantity, stock, spec and display fields; isChecked
 * is a plain boolean defaulting to false.
 */
package com.calmebex.market.common.marketing.bean;

/**
 * 赠品信息
 */
public class PromotePurchaseInfo {
    public int    isFill;
    public int    kind;
    public String pre_price;
    public int    qty;
    public String sm_name;
    public String sm_price;
    public String sm_seq;
    public String spec;
    public int    stock;
    public int    type;
    public String imageUrl;
    public String title;
    public boolean isChecked;
}
