package com.calmebex.market.common.bean.newbean;

import java.io.Serializable;

/**
 * Promotion label of a merchandise line: type 0 presale, 1 red envelope, 2 gift with purchase,
 * 3 discount on reaching an amount; color and desc are shown as received.
 */
public class ShopcartDetailTag implements Serializable {

    private static final long serialVersionUID = 1L;

    private int type;
    private String color;
    private String desc;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
