/*
 * Serializable display row: a key label, its value and a colour string.
 */
package com.rt.market.fresh.order.bean;

import java.io.Serializable;

public class PriceInfo implements Serializable {
    public String key;
    public String value;
    public String color;
}
