/*
 * Holds one specification record: identifiers, display name, colour picture, size, colour and a
 * mall flag. Every field has a plain getter and setter with no checks or conversions.
 */
package com.calmebex.market.shopcart.bean;

import java.io.Serializable;

public class SpecificatInfo implements Serializable {

    private String sm_seq;
    /**
     * A String here, unlike the int kind in ShopcartMerchandiseMain. Values pass between them only
     * through explicit conversion.
     */
    private String kind;
    private String it_name;
    private String it_color_pic;
    private String it_size;
    private String color;
    private int is_mall;


    public String getSm_seq() {
        return sm_seq;
    }

    public void setSm_seq(String sm_seq) {
        this.sm_seq = sm_seq;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getIt_name() {
        return it_name;
    }

    public void setIt_name(String it_name) {
        this.it_name = it_name;
    }

    public String getIt_color_pic() {
        return it_color_pic;
    }

    public void setIt_color_pic(String it_color_pic) {
        this.it_color_pic = it_color_pic;
    }

    public String getIt_size() {
        return it_size;
    }

    public void setIt_size(String it_size) {
        this.it_size = it_size;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getIs_mall() {
        return is_mall;
    }

    public void setIs_mall(int is_mall) {
        this.is_mall = is_mall;
    }
}
