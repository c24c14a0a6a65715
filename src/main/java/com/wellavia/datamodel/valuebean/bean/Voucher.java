/*
 * Describes one voucher with identifier, type name, face value, validity and limit text, a
 * discount, and two integer codes. Values pass through setters unchanged; prices, dates and the
 * discount stay strings, so any arithmetic or date handling is left to callers.
 */
package com.wellavia.datamodel.valuebean.bean;

public class Voucher {
	/**
	 * 优惠券id
	 */
	private String pointId;

	/**
	 * 优惠券类型
	 */
	private String va_name;

	/**
	 * 面值
	 */
	private String va_price;

	/**
	 * 使用时间
	 */
	private String effectdt;

	/**
	 * 上限
	 */
	private String deadline;

	private String discount;

	/**
	 * range and vtype default to 0; the meaning of each code is not fixed in this class.
	 */
	private int range;
	
	private int vtype;

	public String getPointId() {
		return pointId;
	}

	public void setPointId(String pointId) {
		this.pointId = pointId;
	}

	public String getVa_name() {
		return va_name;
	}

	public void setVa_name(String va_name) {
		this.va_name = va_name;
	}

	public String getVa_price() {
		return va_price;
	}

	public void setVa_price(String va_price) {
		this.va_price = va_price;
	}

	public String getEffectdt() {
		return effectdt;
	}

	public void setEffectdt(String effectdt) {
		this.effectdt = effectdt;
	}

	public String getDeadline() {
		return deadline;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public int getRange() {
		return range;
	}

	public void setRange(int range) {
		this.range = range;
	}

	public int getVtype() {
		return vtype;
	}

	public void setVtype(int vtype) {
		this.vtype = vtype;
	}

}
