/*
 * Serializable bean of eleven string fields, each with a plain getter and setter. Amounts, counts
 * and percentages stay as text, so any parsing or summing is left to callers, and nothing keeps
 * the totals consistent with the detail strings.
 */
package com.calmebex.market.order.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape. Adding a field
 * or method changes it, and previously serialized instances then fail to load.
 */
public class HuaBeiInfo implements Serializable {

    /**
     * All fields are null until their setter runs.
     */
    private String count;
    private String amount;
    /**
     * Upper-case field names. setTotalAmount and setTotalFee assign them without "this." because
     * their parameters differ only in case.
     */
    private String TotalAmount;
    private String TotalFee;
    private String amountDetail;
    private String feeDetail;
    private String id;
    private String hb_num;
    private String instalment_amount;
    private String hb_percent;
    private String instalments_percent;

    public String getHb_percent() {
        return hb_percent;
    }

    public void setHb_percent(String hb_percent) {
        this.hb_percent = hb_percent;
    }

    public String getInstalments_percent() {
        return instalments_percent;
    }

    public void setInstalments_percent(String instalments_percent) {
        this.instalments_percent = instalments_percent;
    }

    public String getInstalment_amount() {
        return instalment_amount;
    }

    public void setInstalment_amount(String instalment_amount) {
        this.instalment_amount = instalment_amount;
    }

    public String getHb_num() {
        return hb_num;
    }

    public void setHb_num(String hb_num) {
        this.hb_num = hb_num;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        TotalAmount = totalAmount;
    }

    public String getTotalFee() {
        return TotalFee;
    }

    public void setTotalFee(String totalFee) {
        TotalFee = totalFee;
    }

    public String getAmountDetail() {
        return amountDetail;
    }

    public void setAmountDetail(String amountDetail) {
        this.amountDetail = amountDetail;
    }

    public String getFeeDetail() {
        return feeDetail;
    }

    public void setFeeDetail(String feeDetail) {
        this.feeDetail = feeDetail;
    }
}
