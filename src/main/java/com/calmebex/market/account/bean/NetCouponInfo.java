package com.calmebex.market.account.bean;

import com.calmebex.market.base.ApiResponse;

/** 优惠券*/
public class NetCouponInfo extends ApiResponse<NetCouponInfo> {

	/** 现金券积分  */
	public int cashPoint;
	/** 优惠券积分 */
	public int couponPoint;
	/** 礼品卡积分  */
	public int voucherPoint;
	/** 礼品卡是否有新卡  */
	public int isNewVoucher;
	/** 地址  */
	public String ref;
	/** 红包数量  */
	public int redEnvelopeCount;
	/** 即可领取 */
	public CanReceive canReceive;

	/** The coupons the member can receive now. */
	public static class CanReceive {
		/** 即可领取的券数 */
		public int voucherQty;
	}
}
