package com.rt.market.fresh.detail.bean;

import java.io.Serializable;

/**
 * One line of a product's properties.
 */
public class PropertyItem implements Serializable {
    public String name;
    public String value;
}
