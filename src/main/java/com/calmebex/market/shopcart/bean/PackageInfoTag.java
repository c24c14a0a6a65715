/*
 * Holds a tag's desc and color strings, two int flags and a getMore string, each with plain
 * accessors and no logic.
 */
package com.calmebex.market.shopcart.bean;

import java.io.Serializable;

public class PackageInfoTag implements Serializable {
    private String desc;
    private String color;
    /**
     * Like getMore_show, this is an int that defaults to 0 and accepts any value; the class gives
     * no meaning to the numbers.
     */
    private int delivery_name_show;
    private String getMore;
    private int getMore_show;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getDelivery_name_show() {
        return delivery_name_show;
    }

    public void setDelivery_name_show(int delivery_name_show) {
        this.delivery_name_show = delivery_name_show;
    }

    public String getGetMore() {
        return getMore;
    }

    public void setGetMore(String getMore) {
        this.getMore = getMore;
    }

    public int getGetMore_show() {
        return getMore_show;
    }

    public void setGetMore_show(int getMore_show) {
        this.getMore_show = getMore_show;
    }
}
