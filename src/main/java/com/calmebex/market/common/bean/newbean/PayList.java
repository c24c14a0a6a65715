/*
 * Holds the breakdown shown for an order's payment. The single lines, each a PayDetail, cover the
 * item amount, shipping, tickets, discounts, coupons, wallet, points, coins, tax and the amount
 * due. Lists hold presale entries, activity discounts, price info and camp data. No totals are
 * computed here: needPay is whatever PayDetail was supplied, not derived from the other lines. The
 * eight-argument constructor fills eight fields. preSell, ticketUse, discount, shippingtax,
 * priceInfo, orderAmount, total_camp, discountMall, couponMall and freeShippingPrice stay null
 * until their setters run.
 */
package com.calmebex.market.common.bean.newbean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 注释： 支付信息列表
 */

public class PayList implements Serializable {
    /**
     * The no-argument constructor leaves all eighteen fields null.
     */
    public PayList() {
    }

    /**
     * Every argument, including pcashUse, is assigned to its matching field.
     * actDiscount is stored by reference.
     */
    public PayList(PayDetail amount, PayDetail shipFee, ArrayList<PayDetail> actDiscount, PayDetail couponUsed, PayDetail cardUsed, PayDetail needPay, PayDetail scoreUsed, PayDetail pcashUse) {
        // The parameter order differs from the field order: scoreUsed comes before pcashUse here
        // but after it among the fields. Arguments must follow the signature's positions.
        this.amount = amount;
        this.shipFee = shipFee;
        this.actDiscount = actDiscount;
        this.couponUsed = couponUsed;
        this.cardUsed = cardUsed;
        this.needPay = needPay;
        this.scoreUsed = scoreUsed;
        this.pcashUse = pcashUse;
    }

    private PayDetail amount;//商品金额
    /**
     * The preSell list is null until set and is held by reference.
     */
    private ArrayList<PreSell> preSell;
    private PayDetail shipFee;//运费
    private PayDetail ticketUse;//活动券
    private PayDetail discount;//优惠政策
    /**
     * This list holds any number of activity-discount lines, while the discount field holds a
     * single PayDetail.
     */
    private ArrayList<PayDetail> actDiscount;//优惠活动
    private PayDetail couponUsed;//已使用优惠券/优惠券
    private PayDetail cardUsed;//钱包
    private PayDetail needPay;//应付
    private PayDetail shippingtax;//运输税金
    private PayDetail pcashUse;//飞牛币
    private PayDetail scoreUsed;//积分兑换
    /**
     * priceInfo is a separate list of PayDetail entries. Nothing here keeps it in step with the
     * named single lines.
     */
    private ArrayList<PayDetail> priceInfo;
    private PayDetail orderAmount;//订单金额
    /**
     * total_camp is null until set. Its getter returns the stored list itself, so changes through
     * it affect this object.
     */
    private ArrayList<CampData> total_camp;
    private PayDetail discountMall;//商家优惠金额
    private PayDetail couponMall;//商家优惠劵
    private PayDetail freeShippingPrice;//自营包邮

    public ArrayList<PayDetail> getPriceInfo() {
        return priceInfo;
    }

    public void setPriceInfo(ArrayList<PayDetail> priceInfo) {
        this.priceInfo = priceInfo;
    }

    public PayDetail getAmount() {
        return amount;
    }

    public void setAmount(PayDetail amount) {
        this.amount = amount;
    }

    public ArrayList<PreSell> getPreSell() {
        return preSell;
    }

    public void setPreSell(ArrayList<PreSell> preSell) {
        this.preSell = preSell;
    }

    public PayDetail getShipFee() {
        return shipFee;
    }

    public void setShipFee(PayDetail shipFee) {
        this.shipFee = shipFee;
    }

    public ArrayList<PayDetail> getActDiscount() {
        return actDiscount;
    }

    public void setActDiscount(ArrayList<PayDetail> actDiscount) {
        this.actDiscount = actDiscount;
    }

    public PayDetail getCouponUsed() {
        return couponUsed;
    }

    public void setCouponUsed(PayDetail couponUsed) {
        this.couponUsed = couponUsed;
    }

    public PayDetail getCardUsed() {
        return cardUsed;
    }

    public void setCardUsed(PayDetail cardUsed) {
        this.cardUsed = cardUsed;
    }

    public PayDetail getNeedPay() {
        return needPay;
    }

    public void setNeedPay(PayDetail needPay) {
        this.needPay = needPay;
    }

    public PayDetail getShippingtax() {
        return shippingtax;
    }

    public void setShippingtax(PayDetail shippingtax) {
        this.shippingtax = shippingtax;
    }

    public PayDetail getTicketUse() {
        return ticketUse;
    }

    public void setTicketUse(PayDetail ticketUse) {
        this.ticketUse = ticketUse;
    }

    public PayDetail getDiscount() {
        return discount;
    }

    public void setDiscount(PayDetail discount) {
        this.discount = discount;
    }

    public PayDetail getPcashUse() {
        return pcashUse;
    }

    public void setPcashUse(PayDetail pcashUse) {
        this.pcashUse = pcashUse;
    }

    public ArrayList<CampData> getTotal_camp() {
        return total_camp;
    }

    public void setTotal_camp(ArrayList<CampData> total_camp) {
        this.total_camp = total_camp;
    }

    public PayDetail getScoreUsed() {
        return scoreUsed;
    }

    public void setScoreUsed(PayDetail scoreUsed) {
        this.scoreUsed = scoreUsed;
    }

    public PayDetail getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(PayDetail orderAmount) {
        this.orderAmount = orderAmount;
    }

    public PayDetail getDiscountMall() {
        return discountMall;
    }

    public void setDiscountMall(PayDetail discountMall) {
        this.discountMall = discountMall;
    }

    public PayDetail getCouponMall() {
        return couponMall;
    }

    public void setCouponMall(PayDetail couponMall) {
        this.couponMall = couponMall;
    }

    public PayDetail getFreeShippingPrice() {
        return freeShippingPrice;
    }

    public void setFreeShippingPrice(PayDetail freeShippingPrice) {
        this.freeShippingPrice = freeShippingPrice;
    }
}
