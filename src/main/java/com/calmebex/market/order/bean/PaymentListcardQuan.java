/*
 * Holds one entry with a name, an int type code, an int selected value and a value_used string,
 * each with a plain getter and setter. It is Serializable, so it can be passed whole in an intent
 * or bundle.
 */
package com.calmebex.market.order.bean;

import java.io.Serializable;

public class PaymentListcardQuan implements Serializable {
    private String name;
    private int type;
    private int selected;
    private String value_used;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public String getValue_used() {
        return value_used;
    }

    public void setValue_used(String value_used) {
        this.value_used = value_used;
    }
}
