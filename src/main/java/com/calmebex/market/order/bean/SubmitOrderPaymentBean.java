/*
 * Bundles the payment options for an order: a list of SubmitOrderPayment entries, a logo base URL,
 * the goods total as a String, a PayBar and a list of PaymentListcardQuan. Every field is null
 * until set, and setters store the passed references as they are.
 */
package com.calmebex.market.order.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SubmitOrderPaymentBean implements Serializable{
    private static final long serialVersionUID = -2257460386544699814L;
    /**
     * The list of payment options; getPaymentList returns this same list, or null if it was never
     * set.
     */
    private ArrayList<SubmitOrderPayment> PaymentList;
    private String logoUrlBase;
    private String total_price;// 货物金额
    private PayBar payBar;
    private ArrayList<PaymentListcardQuan> cardQuanList;

    public ArrayList<PaymentListcardQuan> getCardQuanList() {
        return cardQuanList;
    }

    public void setCardQuanList(ArrayList<PaymentListcardQuan> cardQuanList) {
        this.cardQuanList = cardQuanList;
    }

    public String getLogoUrlBase() {
        return logoUrlBase;
    }

    public void setLogoUrlBase(String logoUrlBase) {
        this.logoUrlBase = logoUrlBase;
    }

    public ArrayList<SubmitOrderPayment> getPaymentList() {
        return PaymentList;
    }

    public void setPaymentList(
            ArrayList<SubmitOrderPayment> paymentList) {
        // The field name starts with a capital P, so it differs from the parameter and needs no
        // this prefix.
        PaymentList = paymentList;
    }

    public String getTotal_price() {
        return total_price;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    public PayBar getPayBar() {
        return payBar;
    }

    public void setPayBar(PayBar payBar) {
        this.payBar = payBar;
    }
}
