/*
 * Holds the amounts and options for applying points, cards, coupons, tickets and vouchers to an
 * order. Money values are kept as Strings, and counts and flags as ints. hasAvailableCoupon parses
 * couponPay to decide whether any coupon can be used; every other member is a getter or setter
 * over one field. The fixed serialVersionUID keeps serialized instances readable across compatible
 * field changes, but removing or retyping a field can still break them.
 */
package com.wellavia.datamodel.valuebean.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PointPayInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	//可用购物卡金额
	private String cardPay;

	//可用卡券金额
	private String couponPay;
	
	//优惠券金额
	private String discount;

	//已用卡券金额
	private String couponUsed;

	//已用积分
	private String use_score;

	//积分使用抵扣
	private String use_score_discount;

	private String use_score_desc;
	/**
	 * pointId, ticketId and pcashId start as "" rather than null, so their getters return a
	 * non-null String even when never set.
	 */
	private String pointId="";

	//已用购物卡金额
	private String cardUsed;

	//已用洗车劵id
	private String ticketId="";

	//已用洗车券金额
	private String ticketUse;

	//已用购物卡id
	private String pcashId="";

	//已用购物卡金额
	private String pcashUse;

	//购物卡余额
	private String cardRemain;

	//本次能获得的积分
	private int gain_score;

	private ArrayList<CampData> total_camp;
	
	/**
	 * hasAvailableCoupon tests for exactly 1, so any other value counts as unavailable, not just
	 * 0.
	 */
	private int bonousAvalible = 0;//1表示可用优惠券;0表示不可用优惠券; 

	/**
	 * bonous_count is kept apart from bonousAvalible and is not read by hasAvailableCoupon.
	 */
	private int bonous_count;
	
	/**
	 * Stored as a String like the other amounts, and not used by hasAvailableCoupon.
	 */
	private String voucher_total_discount;
	
	/**
	 * These three Coupon lists are package-private, unlike the other fields, so same-package code
	 * can reach them without the accessors.
	 */
	ArrayList<Coupon> mall_discount;
	ArrayList<Coupon> self_support_discount;
	ArrayList<Coupon> mall_main_discount;
	
	/**
	 * Returns true when couponPay parses to more than zero or bonousAvalible is 1. Because &&
	 * binds tighter than ||, a null couponPay skips the parse and falls through to the
	 * bonousAvalible test. For example, couponPay "0" with bonousAvalible 1 gives true, "0.00"
	 * with 0 gives false, and null with 0 gives false. couponPay is parsed first, so a non-numeric
	 * string throws NumberFormatException even when bonousAvalible is 1.
	 */
	public boolean hasAvailableCoupon(){
		if (couponPay != null && Float.parseFloat(couponPay) > 0
				|| bonousAvalible == 1)
			return true;
		else
			return false;
	}

	public String getCouponPay() {
		return couponPay;
	}

	public void setCouponPay(String couponPay) {
		this.couponPay = couponPay;
	}

	public String getCardPay() {
		return cardPay;
	}

	public void setCardPay(String cardPay) {
		this.cardPay = cardPay;
	}

	public String getCardRemain() {
		return cardRemain;
	}

	public void setCardRemain(String cardRemain) {
		this.cardRemain = cardRemain;
	}

	public String getCouponUsed() {
		return couponUsed;
	}

	public void setCouponUsed(String couponUsed) {
		this.couponUsed = couponUsed;
	}

	public String getPointId() {
		return pointId;
	}

	public void setPointId(String pointId) {
		this.pointId = pointId;
	}

	public String getCardUsed() {
		return cardUsed;
	}

	public void setCardUsed(String cardUsed) {
		this.cardUsed = cardUsed;
	}

	public String getTicketId() {
		return ticketId;
	}

	public void setTicketId(String ticketId) {
		this.ticketId = ticketId;
	}

	public String getTicketUse() {
		return ticketUse;
	}

	public void setTicketUse(String ticketUse) {
		this.ticketUse = ticketUse;
	}

	public String getPcashId() {
		return pcashId;
	}

	public void setPcashId(String pcashId) {
		this.pcashId = pcashId;
	}

	public String getPcashUse() {
		return pcashUse;
	}

	public void setPcashUse(String pcashUse) {
		this.pcashUse = pcashUse;
	}


	public ArrayList<CampData> getTotal_camp() {
		return total_camp;
	}

	public void setTotal_camp(ArrayList<CampData> total_camp) {
		this.total_camp = total_camp;
	}

	public int getBonousAvalible() {
		return bonousAvalible;
	}

	public void setBonousAvalible(int bonousAvalible) {
		this.bonousAvalible = bonousAvalible;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getUse_score_discount() {
		return this.use_score_discount;
	}

	public String getUse_score() {
		return this.use_score;
	}

	public int getGain_score() {
		return gain_score;
	}

	public void setGain_score(int gain_score) {
		this.gain_score = gain_score;
	}

	public String getUse_score_desc() {
		return this.use_score_desc;
	}

	public void setUse_score_desc(String use_score_desc) {
		this.use_score_desc = use_score_desc;
	}

	public int getBonous_count() {
		return bonous_count;
	}

	public void setBonous_count(int bonous_count) {
		this.bonous_count = bonous_count;
	}

	public void setUse_score_discount(String use_score_discount) {
		this.use_score_discount = use_score_discount;
	}

	public void setUse_score(String use_score) {
		this.use_score = use_score;
	}

	public String getVoucher_total_discount() {
		return voucher_total_discount;
	}

	public void setVoucher_total_discount(String voucher_total_discount) {
		this.voucher_total_discount = voucher_total_discount;
	}

	public ArrayList<Coupon> getMall_discount() {
		return mall_discount;
	}

	public void setMall_discount(ArrayList<Coupon> mall_discount) {
		this.mall_discount = mall_discount;
	}

	public ArrayList<Coupon> getSelf_support_discount() {
		return self_support_discount;
	}

	public void setSelf_support_discount(ArrayList<Coupon> self_support_discount) {
		this.self_support_discount = self_support_discount;
	}

	public ArrayList<Coupon> getMall_main_discount() {
		return mall_main_discount;
	}

	public void setMall_main_discount(ArrayList<Coupon> mall_main_discount) {
		this.mall_main_discount = mall_main_discount;
	}

}
