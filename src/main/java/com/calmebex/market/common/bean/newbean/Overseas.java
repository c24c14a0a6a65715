/*
 * Pairs the overseas-delivery label with its colour as two strings, both null until set. It is
 * Serializable without a serialVersionUID, so the version is computed from the class shape.
 */
package com.calmebex.market.common.bean.newbean;

import java.io.Serializable;

/**
 * The overseas-delivery label of an item and its colour.
 */
public class Overseas implements Serializable {
    private String overseasDelivery;
    private String color;

    public String getOverseasDelivery() {
        return overseasDelivery;
    }

    public void setOverseasDelivery(String overseasDelivery) {
        this.overseasDelivery = overseasDelivery;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
