/*
 * Carries one won coupon as plain fields with snake_case names and matching get and set methods.
 * It implements Serializable so it can travel inside a serialized ShakeEntity; its fields are
 * Strings and one int, so it serializes without extra code. Nothing is validated here, and no
 * check is made that start comes before end.
 */
package com.calmebex.market.common.shake.bean;

import java.io.Serializable;

/**
 * A coupon won by shaking: what it shows, its validity and where it is used (shop_url).
 */
public class ShakeCoupon implements Serializable {
    private String coupon_id;
    /**
     * An int code; the code here gives no meaning to its values, and it is 0 when never set.
     */
    private int coupon_type;
    private String merchant_id;
    private String show_title;
    private String show_content;
    private String info;
    /**
     * The validity bounds are kept as raw text and are not parsed into dates, so comparing them
     * needs parsing first.
     */
    private String start;
    private String end;
    private String shop_url;

    public String getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }

    public int getCoupon_type() {
        return coupon_type;
    }

    public void setCoupon_type(int coupon_type) {
        this.coupon_type = coupon_type;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public String getShow_title() {
        return show_title;
    }

    public void setShow_title(String show_title) {
        this.show_title = show_title;
    }

    public String getShow_content() {
        return show_content;
    }

    public void setShow_content(String show_content) {
        this.show_content = show_content;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getShop_url() {
        return shop_url;
    }

    public void setShop_url(String shop_url) {
        this.shop_url = shop_url;
    }
}
