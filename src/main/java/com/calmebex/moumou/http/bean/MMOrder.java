/*
 * A Serializable bean for one order: its id, price and trade time as strings, plus its packages.
 * MMOrderPackage and MMGoods also implement Serializable, so the whole tree can be serialised.
 */
package com.calmebex.moumou.http.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An order of the user, shown in the chat's order list.
 */
public class MMOrder implements Serializable {
    private String orderId;
    /**
     * The price is held as text, not a number, so any arithmetic needs parsing first.
     */
    private String orderPrice;
    private String tradeTime;
    private ArrayList<MMOrderPackage> orderPackages;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(String orderPrice) {
        this.orderPrice = orderPrice;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public void setTradeTime(String tradeTime) {
        this.tradeTime = tradeTime;
    }

    /**
     * Returns the stored list itself, or null if it was never set.
     */
    public ArrayList<MMOrderPackage> getOrderPackages() {
        return orderPackages;
    }

    public void setOrderPackages(ArrayList<MMOrderPackage> orderPackages) {
        this.orderPackages = orderPackages;
    }
}
