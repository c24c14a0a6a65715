/*
 * One gift coupon row with type, receive time, shop name and serial number, all public strings.
 */
package com.calmebex.market.account.bean;

import com.calmebex.market.base.ApiResponse;

public class NetCouponGiftListitem extends ApiResponse<NetCouponGiftListitem> {
	/** 礼劵类型 */
	public String type;
	/** 领取时间 */
	public String receiveTime;
	/** 店铺名称 */
	public String merchat_name;
	/** 礼券序列号  */
	public String smseq;
}
