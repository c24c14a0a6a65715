/*
 * Holds a desc and a color string with plain accessors; both read null until set.
 */
package com.calmebex.market.shopcart.bean;

import java.io.Serializable;

public class TagInfo implements Serializable {
    private String desc;
    private String color;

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
}
