/*
 * Nested in the coupon response as canReceive; the count starts at zero.
 */
package com.calmebex.market.javasupport.response.coupon;

public class NetCouponAvailable {
	/**
	 * 可領券數
	 */
	public int voucherQty;// 可领券数
	
}
