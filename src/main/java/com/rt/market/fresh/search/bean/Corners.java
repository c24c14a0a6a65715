package com.rt.market.fresh.search.bean;

import java.io.Serializable;

/**
 * The corner label of a product picture: its text on a gradient between two colours.
 */
public class Corners implements Serializable {
    public String desc;
    public String startColor;
    public String endColor;
}
