/*
 * Describes one payment method: a numeric pay_code, display name, logo, description, a mobilePay
 * int and a cash-on-delivery flag. It converts itself to and from JSON with fastjson.
 * encodeToString and decodeFromJson form a pair: a string made by the first can be read back by
 * the second, because both go through the same bean properties.
 */
package com.wellavia.datamodel.valuebean.bean;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class Payment implements Serializable{

	public static final int SUPPORT_PAY_OFFLINE = 1;//支持货到付款
	
	public static final int NOT_SUPPORT_PAY_OFFLINE = 0;//不支持货到付款
	private int pay_code;
	
	private String name;
	
	private String logo;
	
	private int mobilePay;
	
	private String desc;
	
	/**
	 * {@link #SUPPORT_PAY_OFFLINE} or {@link #NOT_SUPPORT_PAY_OFFLINE}
	 */
	private int support_pay_offline;

	@Override
	public String toString() {
		// Prints only name and logo, so pay_code and the other fields do not appear in log output.
		return String.format("name = %s , url = %s", name , logo);
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPay_code() {
		return pay_code;
	}

	public void setPay_code(int pay_code) {
		this.pay_code = pay_code;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public int getMobilePay() {
		return mobilePay;
	}

	public void setMobilePay(int mobilePay) {
		this.mobilePay = mobilePay;
	}
	
	/**
	 * fastjson serializes through the public getters, so a new field appears in this JSON only
	 * once it has one.
	 */
	public String encodeToString() {
		return JSON.toJSONString(this);
	}

	public int getSupport_pay_offline() {
		return support_pay_offline;
	}

	public void setSupport_pay_offline(int support_pay_offline) {
		this.support_pay_offline = support_pay_offline;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * A null json yields null rather than an exception; any other input is handed to JSON.parseObject
	 * unchanged.
	 */
	public static Payment decodeFromJson(String json) {
		return json != null ? JSON.parseObject(json, Payment.class) : null;
 	}
	
}
