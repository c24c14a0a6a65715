/*
 * Carries what comes back after a quick order succeeds: the order id, the amount due, the payment
 * deadline, the payment method and the child-order count. It also holds an error list and optional
 * notice, score and shipping texts. All values are stored exactly as set, and the class has no
 * logic of its own.
 */
package com.calmebex.market.common.bean.newbean;

import com.calmebex.market.shopcart.bean.ErrorListItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 注释： 快速下单下单成功后返回实体
 */

public class OrderResoponIfno implements Serializable {
    /**
     * The no-argument constructor leaves every field null or 0 for the setters to fill.
     */
    public OrderResoponIfno() {
    }


    /**
     * Only the five core payment fields are filled here. errorList, notice_msg, gain_score and
     * shipFree stay null until their setters run. Note that paycode is the fourth parameter but
     * feeds pay_code, while _totalPay feeds total_pay.
     */
    public OrderResoponIfno(String orderId, String _totalPay, String payDeadline, int paycode, int count) {
        this.orderId = orderId;
        this.pay_code = paycode;
        this.total_pay = _totalPay;
        this.pay_deadline = payDeadline;
        this.count = count;
    }

    private String orderId;
    private String total_pay;//需支付
    private String pay_deadline;//支付截至时间
    private int pay_code;//支付方式
    private int count;//子订单数量

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getPay_code() {
        return pay_code;
    }

    public void setPay_code(int pay_code) {
        this.pay_code = pay_code;
    }

    public String getTotal_pay() {
        return total_pay;
    }

    public void setTotal_pay(String total_pay) {
        this.total_pay = total_pay;
    }

    public String getPay_deadline() {
        return pay_deadline;
    }

    public void setPay_deadline(String pay_deadline) {
        this.pay_deadline = pay_deadline;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * errorList is null until set and is held by reference. Callers must check for null before
     * iterating it.
     */
    private ArrayList<ErrorListItem> errorList;

    public ArrayList<ErrorListItem> getErrorList() {
        return errorList;
    }

    public void setErrorList(ArrayList<ErrorListItem> errorList) {
        this.errorList = errorList;
    }

    private String notice_msg;

    public String getNotice_msg() {
        return notice_msg;
    }

    public void setNotice_msg(String notice_msg) {
        this.notice_msg = notice_msg;
    }

    /**
     * Score and free-shipping values are kept as Strings, exactly as received. Nothing here parses
     * them.
     */
    private String gain_score;

    public String getGain_score() {
        return gain_score;
    }

    public void setGain_score(String gain_score) {
        this.gain_score = gain_score;
    }

    private String shipFree;

    public String getShipFree() {
        return shipFree;
    }

    public void setShipFree(String shipFree) {
        this.shipFree = shipFree;
    }
}
