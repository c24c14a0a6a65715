package com.calmebex.market.account.bean;

import com.calmebex.market.base.ApiResponse;

/** 添加礼券 */
public class NetCouponGiftAdd extends ApiResponse<NetCouponGiftAdd>{
	/** 接口响应状态码 */
	public int code;
	/** 响应提示信息 */
	public String msg;
	/** 礼券序号 */
	public String voucherseqnum;
	/** 卡号 */
	public String cardNo;
}
