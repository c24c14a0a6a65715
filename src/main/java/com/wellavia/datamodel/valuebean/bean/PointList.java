/*
 * Groups Coupon lists by source. The fields are package-private, so same-package code can read or
 * replace them without the accessors.
 */
package com.wellavia.datamodel.valuebean.bean;

import java.util.ArrayList;

public class PointList {

	//优惠券信息 - 商场主站优惠券

	ArrayList<Coupon> jaMallMainVoucher;

	//优惠券信息 - 其他商家优惠券

	ArrayList<ArrayList<Coupon>> jaMallVoucher;
	
	//优惠券信息 - 商场自营
	
	ArrayList<Coupon> self_support;
	
	public ArrayList<Coupon> getSelf_support() {
		return self_support;
	}

	public void setSelf_support(ArrayList<Coupon> self_support) {
		this.self_support = self_support;
	}

	/**
	 * Nested: each element of jaMallVoucher is itself a Coupon list. Walking it takes two loops,
	 * and either level may be null or empty.
	 */
	public ArrayList<ArrayList<Coupon>> getJaMallVoucher() {
		return jaMallVoucher;
	}

	public void setJaMallVoucher(ArrayList<ArrayList<Coupon>> jaMallVoucher) {
		this.jaMallVoucher = jaMallVoucher;
	}

	public ArrayList<Coupon> getJaMallMainVoucher() {
		return jaMallMainVoucher;
	}

	public void setJaMallMainVoucher(ArrayList<Coupon> jaMallMainVoucher) {
		this.jaMallMainVoucher = jaMallMainVoucher;
	}
	
}
