package com.calmebex.market.common.bean.newbean;

import java.io.Serializable;

/**
 * One line of an order's price list: its label, its amount and whether it adds to the total
 * (plus 1 is the shipping fee, 2 another positive amount shown with "+").
 */
public class PayDetail implements Serializable {

    private String name = "";
    private String price = "0";
    private int plus;
    private String msg;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getPlus() {
        return plus;
    }

    public void setPlus(int plus) {
        this.plus = plus;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
