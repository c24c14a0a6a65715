package com.rt.market.fresh.common.bean;

import java.io.Serializable;

/**
 * A label shown before a product's name: its form (text with border, with background, or a
 * picture at rlink), name and colours.
 */
public class MTag implements Serializable {
    public int form;
    public String name;
    public String color;
    public String bgcolor;
    public String bordercolor;
    public String rlink;
}
