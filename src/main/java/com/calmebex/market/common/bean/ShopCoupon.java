/*
 * Carries one coupon's display data between screens and list items. Every field is text, so
 * amounts, times and status codes stay strings, and any sum or comparison first needs the caller
 * to parse them. It implements Serializable, so a coupon can travel as one object through Java
 * serialization.
 */
package com.calmebex.market.common.bean;

import java.io.Serializable;

/**
 * A store coupon as the coupon list shows it: amount, title, validity and threshold texts, colour,
 * id, receive status and its display text, slogan, scope and source.
 */
public class ShopCoupon implements Serializable {

    /**
     * Fixed serialization version; changing it makes coupons serialized before the change fail to
     * read back with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * No field has a default value, so any field the caller never sets stays null.
     */
    private String amount;
    private String title;
    private String validTime;
    private String threshold;
    private String voucherColor;
    private String id;
    /**
     * A string, unlike the int status in NetGetCoupon, so copying that int into it needs a
     * conversion such as String.valueOf.
     */
    private String status;
    /**
     * Kept apart from status; setting one does not update the other.
     */
    private String display_status;
    private String slogan;
    private String scope_description;
    private String source;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValidTime() {
        return validTime;
    }

    public void setValidTime(String validTime) {
        this.validTime = validTime;
    }

    public String getThreshold() {
        return threshold;
    }

    public void setThreshold(String threshold) {
        this.threshold = threshold;
    }

    public String getVoucherColor() {
        return voucherColor;
    }

    public void setVoucherColor(String voucherColor) {
        this.voucherColor = voucherColor;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDisplay_status() {
        return display_status;
    }

    public void setDisplay_status(String display_status) {
        this.display_status = display_status;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public String getScope_description() {
        return scope_description;
    }

    public void setScope_description(String scope_description) {
        this.scope_description = scope_description;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
