/*
 * Holds the priced breakdown of an order as PayDetail entries, one for each charge, discount or
 * payment source, plus lists for activity discounts, price lines and CampData items. Every member
 * is a plain getter or setter over a single field, so the class does no arithmetic; whatever fills
 * it must keep the entries consistent with each other. It implements Serializable, so Java
 * serialization of an instance also requires the PayDetail and CampData objects it holds to be
 * serializable.
 */
package com.wellavia.datamodel.valuebean.bean;

import com.calmebex.market.common.bean.newbean.PayDetail;

import java.io.Serializable;
import java.util.ArrayList;

public class PayList implements Serializable{
	
	/**
	 * orderAmount, discountMall and couponMall are grouped apart from the rest. Of the three, only
	 * orderAmount is also set by the eight-argument constructor, so the other two stay null unless
	 * their setters are called.
	 */
	private PayDetail orderAmount;
	private PayDetail discountMall;
	private PayDetail couponMall;
	
	private PayDetail amount;
	private PayDetail shipFee;
	private PayDetail discount;
	private PayDetail shippingtax;
	/**
	 * Unlike the single PayDetail fields, actDiscount holds any number of entries. It may be null
	 * or empty, and callers must handle both.
	 */
	private ArrayList<PayDetail> actDiscount;
	private PayDetail couponUsed;
	private PayDetail cardUsed;
	private PayDetail needPay;
	private PayDetail ticketUse;
	private PayDetail pcashUse;
	private PayDetail scoreUsed;
	private ArrayList<CampData> total_camp;
	private ArrayList<PayDetail> priceInfo;
	
	/**
	 * Leaves every field null, so each getter returns null until the matching setter runs.
	 */
	public PayList(){
		
	}
	
	/**
	 * Only amount, shipFee, actDiscount, couponUsed, cardUsed, needPay, scoreUsed and orderAmount
	 * are stored.
	 */
	public PayList(PayDetail amount, PayDetail shipFee, ArrayList<PayDetail> actDiscount, 
			PayDetail couponUsed, PayDetail cardUsed, PayDetail needPay,PayDetail scoreUsed,PayDetail orderAmount) {
		super();
		this.amount = amount;
		this.shipFee = shipFee;
		this.actDiscount = actDiscount;
		this.couponUsed = couponUsed;
		this.cardUsed = cardUsed;
		this.needPay = needPay;
		this.scoreUsed = scoreUsed;
		this.orderAmount = orderAmount;
	}
	
	public ArrayList<PayDetail> getPriceInfo() {
		return priceInfo;
	}

	/**
	 * Keeps the list reference it is given, so later changes the caller makes to that list show
	 * through getPriceInfo.
	 */
	public void setPriceInfo(ArrayList<PayDetail> priceInfo) {
		this.priceInfo = priceInfo;
	}

	public PayDetail getAmount() {
		return amount;
	}
	public void setAmount(PayDetail amount) {
		this.amount = amount;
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
	
}
