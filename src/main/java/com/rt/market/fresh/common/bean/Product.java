package com.rt.market.fresh.common.bean;

/**
 * A product as the cart takes it: its number, kind, quantity, campaign and chosen processing.
 */
public class Product {
    public String sku_id;
    public int kind;
    public int qty;
    public String campaign_seq;
    public String service_id;
}
