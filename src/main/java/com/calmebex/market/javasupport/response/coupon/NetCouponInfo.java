package com.calmebex.market.javasupport.response.coupon;

import com.calmebex.market.base.ApiResponse;

/**
 * Points fields are ints that default to 0; cardPoint is a string.
 */
public class NetCouponInfo extends ApiResponse<NetCouponInfo>{
	public String username="";//用戶
	public int userType;//用戶類型
	public int isNewVoucher;//禮券防串功能上綫最新活動紅點 1-顯示  0-不顯示
	public int redEnvelopeCount;//紅包數量
	public int couponPoint;//消費券點數
	public int cashPoint;//現金點
	public String cardPoint="";//卡券
	public int voucherPoint;//禮券點
	public int pointCount;//累計消費券點
	/**
	 * Starts non-null, so canReceive.voucherQty can be read without a null check.
	 */
	public NetCouponAvailable canReceive=new NetCouponAvailable();
}
