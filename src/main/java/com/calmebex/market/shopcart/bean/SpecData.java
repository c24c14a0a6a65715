/*
 * Stores one choice as six String fields, an int flag and a boolean select, with accessors only;
 * no method reads any field but its own.
 */
package com.calmebex.market.shopcart.bean;

import java.io.Serializable;

/**
 * One choice of a goods specification (colour, size) with the goods it leads to.
 */
public class SpecData implements Serializable {
    private String sm_seq;
    private String name;
    private String color;
    private String size;
    private String pic;
    private String markName;
    /**
     * flag is an unrestricted int defaulting to 0; this class attaches no meaning to its values.
     */
    private int flag;
    /**
     * select is mutable state kept on the data object itself, so one SpecData instance shared
     * between views carries its selection with it; it reads false until set.
     */
    private boolean select;

    public String getSm_seq() {
        return sm_seq;
    }

    public void setSm_seq(String sm_seq) {
        this.sm_seq = sm_seq;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getMarkName() {
        return markName;
    }

    public void setMarkName(String markName) {
        this.markName = markName;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
