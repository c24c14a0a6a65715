package com.calmebex.market.common.bean.newbean;

import java.io.Serializable;

/**
 * A merchandise line of an order detail; price is the line's amount as text, e.g. "12.50".
 */
public class OrderMerchandise implements Serializable {

    private static final long serialVersionUID = 1L;

    private String price;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
