/*
 * Represents one coupon as a serializable, sortable bean whose identity is its type plus pointId.
 * equals, hashCode and compareTo all use only those two fields. Coupons that differ just in name,
 * value, deadline or merchant therefore count as equal in sets and sort to the same position.
 */
package com.calmebex.market.common.bean.newbean;

import java.io.Serializable;

public class Coupon implements Serializable, Comparable<Coupon> {

	private static final long serialVersionUID = 1L;
	private String pointName;
	String discount_name;

	public String getDiscount_name() {
		return discount_name;
	}

	public void setDiscount_name(String discount_name) {
		this.discount_name = discount_name;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	String discount;
	private String value;// 优惠劵分额时原单价用
	private String canUse;
	private String pointId;// 优惠劵ID
	private String deadline;// 优惠劵失效日期
	private String merchantName;// 所属商家名
	// 优惠劵类型，1添加自家优惠劵 2添加商家优惠劵 3市场优惠券 4优惠码 5换“领取优惠券“按钮 6拆分订单后优惠码
	private int type;
	private int will_expire;

	private int multi_select;// 1可以多选

	public Coupon() {
	}

	/**
	 * Formats pointId, pointName, value, canUse, effectdt and deadline with %s, so null fields
	 * print as the word null. type, merchantName and the discount fields are left out.
	 */
	@Override
	public String toString() {
		return String.format(
				"pointId = %s , pointName = %s , value = %s , canUse = %s , effectdt = %s , deadline = %s",
				pointId, pointName, value, canUse, effectdt, deadline);
	}

	public String getPointId() {
		return pointId;
	}

	public void setPointId(String pointId) {
		this.pointId = pointId;
	}

	public String getPointName() {
		return pointName;
	}

	public void setPointName(String pointName) {
		this.pointName = pointName;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getCanUse() {
		return canUse;
	}

	public void setCanUse(String canUse) {
		this.canUse = canUse;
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

	public int getWill_expire() {
		return will_expire;
	}

	public void setWill_expire(int will_expire) {
		this.will_expire = will_expire;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getMulti_select() {
		return multi_select;
	}

	public void setMulti_select(int multi_select) {
		this.multi_select = multi_select;
	}

	private String effectdt;

	/**
	 * Combines type and pointId with the 17 and 31 multipliers, matching equals; a null pointId
	 * contributes 0. For type 1 with a null pointId: 17*31+1 = 528, then 528*31+0 = 16368.
	 */
	@Override
	public int hashCode() {
		int hash = 17;
		hash = hash * 31 + this.type;
		hash = hash * 31 + (this.pointId == null ? 0 : this.pointId.hashCode());
		return hash;
	}

	/**
	 * Orders first by type ascending, then by pointId in String order, with a null pointId placed
	 * before any non-null one. Type 1 with pointId "B" sorts before type 2 with pointId "A",
	 * because type decides first.
	 */
	@Override
	public int compareTo(Coupon another) {

		if (another == this)
			return 0;
		if (another == null || another.getClass() != this.getClass()) {
			return -1;
		}
		if (this.type < another.type) {
			return -1;
		} else if (this.type > another.type) {
			return 1;
		} else {
			return this.pointId == null ? (another.getPointId() == null ? 0 : -1)
					: (another.getPointId() == null ? 1 : this.pointId.compareTo(another.getPointId()));
		}

	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (o == null || o.getClass() != this.getClass())
			return false;
		Coupon other = (Coupon) o;
		return (this.type == other.type && (this.pointId == null ? other.getPointId() == null
				: this.pointId.equals(other.getPointId())));
	}

}
