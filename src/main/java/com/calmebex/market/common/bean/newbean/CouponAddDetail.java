/*
 * Reports the outcome of adding one coupon as a serializable bean. It holds the coupon id, a
 * status code, the activity and coupon names, and a point type code.
 */
package com.calmebex.market.common.bean.newbean;

import java.io.Serializable;

public class CouponAddDetail implements Serializable {

	private String pointId;// 优惠劵ID
	/**
	 * Only 1 is documented as success. The default 0 is not the success value, so an unset status
	 * never reads as success.
	 */
	private int voucher_status;// 是否成功 1成功
	private String actName;// 活动名称
	private String pointName;// 优惠券券名称
	private int pointType;// =1,直接满减;=2满送;=3 折扣;=4是优惠券
	                      // =5是云卡;=6现金;

	public int getPointType() {
		return pointType;
	}

	public void setPointType(int pointType) {
		this.pointType = pointType;
	}

	public String getPointName() {
		return pointName;
	}

	public void setPointName(String pointName) {
		this.pointName = pointName;
	}

	public String getActName() {
		return actName;
	}

	public void setActName(String actName) {
		this.actName = actName;
	}

	public String getPointId() {
		return pointId;
	}

	public void setPointId(String pointId) {
		this.pointId = pointId;
	}

	public int getVoucher_status() {
		return voucher_status;
	}

	public void setVoucher_status(int voucher_status) {
		this.voucher_status = voucher_status;
	}
}
