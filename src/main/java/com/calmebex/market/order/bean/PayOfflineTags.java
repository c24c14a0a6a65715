/*
 * Serializable holder for offline payment details: a list of entries that do not support offline
 * payment plus two URL strings, with plain accessors.
 */
package com.calmebex.market.order.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Declares no serialVersionUID, so Java computes one from the class shape and any change to the
 * fields alters it.
 */
public class PayOfflineTags implements Serializable {
    private ArrayList<String> not_support_pay_offline;
    private String not_support_offline_url;
    private String support_offline_url;

    public ArrayList<String> getNot_support_pay_offline() {
        return not_support_pay_offline;
    }

    public void setNot_support_pay_offline(ArrayList<String> not_support_pay_offline) {
        this.not_support_pay_offline = not_support_pay_offline;
    }

    public String getNot_support_offline_url() {
        return not_support_offline_url;
    }

    public void setNot_support_offline_url(String not_support_offline_url) {
        this.not_support_offline_url = not_support_offline_url;
    }

    public String getSupport_offline_url() {
        return support_offline_url;
    }

    public void setSupport_offline_url(String support_offline_url) {
        this.support_offline_url = support_offline_url;
    }
}
