package com.rt.market.fresh.order.bean;

import java.io.Serializable;

/** A product line of a package of an order. */
public class FNShopcartItem implements Serializable {
    public Main main;

    public static class Main implements Serializable {
        public String sm_name;
        public String sm_pic;
        public String sm_price;
        public int qty;
        /** 1: a fresh product. */
        public int is_fresh_prod;
        /** 1: a sensitive product. */
        public int is_sensitive;
    }
}
