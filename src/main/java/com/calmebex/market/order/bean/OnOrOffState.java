/*
 * Serializable set of int switches, one per checkout page section such as consignee, vouchers,
 * cards, points, invoice and account balance, each with a getter and setter. The class does not
 * define which values mean on or off; every switch starts at 0, and setters accept any int. Field
 * and accessor names keep the underscored form, so get/setOpen_invoice pairs with open_invoice.
 */
package com.calmebex.market.order.bean;

import java.io.Serializable;

public class OnOrOffState implements Serializable {
	
	
	/**
	 * A fixed id keeps older serialized instances readable when fields are added; changing it
	 * makes them fail to deserialize.
	 */
	private static final long serialVersionUID = -2845533560317469738L;
	//结算页收货人信息开关
	private int open_consignee;
	//优惠券开关
	private int open_voucher;
	//购物卡开关
	private int open_card;
	//积分开关
	private int open_score;
	//相关支付信息开关
	private int open_pay_type;
	//预售商品信息开关
	private int open_pre_sale;
	//配送方式开关
	private int open_package;
	//发票开关
	private int open_invoice;
	//结算页“应付金额”处文字开关
	private int open_amount;
	//身份证信息开关
	private int open_identity;
	//购物须知开关
	private int open_protocol;
	//店铺积分开关
	private int open_shop_point;
	//VVIP卡号开关
	private int open_vvip_card_num;
	//账户余额开关
	private int open_account_balance;
	//隐藏订单金额
	private int open_hideOrderPrice;
	
	
	/**
	 * Accessors follow the field order; each is a plain read or write with no range check.
	 */
	public int getOpen_consignee() {
		return open_consignee;
	}
	public void setOpen_consignee(int open_consignee) {
		this.open_consignee = open_consignee;
	}
	public int getOpen_voucher() {
		return open_voucher;
	}
	public void setOpen_voucher(int open_voucher) {
		this.open_voucher = open_voucher;
	}
	public int getOpen_card() {
		return open_card;
	}
	public void setOpen_card(int open_card) {
		this.open_card = open_card;
	}
	public int getOpen_score() {
		return open_score;
	}
	public void setOpen_score(int open_score) {
		this.open_score = open_score;
	}
	public int getOpen_pay_type() {
		return open_pay_type;
	}
	public void setOpen_pay_type(int open_pay_type) {
		this.open_pay_type = open_pay_type;
	}
	public int getOpen_pre_sale() {
		return open_pre_sale;
	}
	public void setOpen_pre_sale(int open_pre_sale) {
		this.open_pre_sale = open_pre_sale;
	}
	public int getOpen_package() {
		return open_package;
	}
	public void setOpen_package(int open_package) {
		this.open_package = open_package;
	}
	public int getOpen_invoice() {
		return open_invoice;
	}
	public void setOpen_invoice(int open_invoice) {
		this.open_invoice = open_invoice;
	}
	public int getOpen_amount() {
		return open_amount;
	}
	public void setOpen_amount(int open_amount) {
		this.open_amount = open_amount;
	}
	public int getOpen_identity() {
		return open_identity;
	}
	public void setOpen_identity(int open_identity) {
		this.open_identity = open_identity;
	}
	public int getOpen_protocol() {
		return open_protocol;
	}
	public void setOpen_protocol(int open_protocol) {
		this.open_protocol = open_protocol;
	}
	public int getOpen_shop_point() {
		return open_shop_point;
	}
	public void setOpen_shop_point(int open_shop_point) {
		this.open_shop_point = open_shop_point;
	}
	public int getOpen_vvip_card_num() {
		return open_vvip_card_num;
	}
	public void setOpen_vvip_card_num(int open_vvip_card_num) {
		this.open_vvip_card_num = open_vvip_card_num;
	}
	public int getOpen_account_balance() {
	  return open_account_balance;
	}
	public void setOpen_account_balance (int open_account_balance) {
	  this.open_account_balance=open_account_balance;
	}
	/**
	 * These accessors are named getOpen_hideOrderPrice and setOpen_hideOrderPrice, mixing camel
	 * case with the underscore prefix, so lookups by property name must use that exact form.
	 */
	public int getOpen_hideOrderPrice() {
		return open_hideOrderPrice;
	}
	public void setOpen_hideOrderPrice(int open_hideOrderPrice) {
		this.open_hideOrderPrice = open_hideOrderPrice;
	}
	
	
}
