/*
 * Virtual order result: display strings default to empty, so they are non-null until overwritten,
 * while the int fields skip_type, count, gain_score, pay_code and is_pay default to 0. Amounts and
 * times are carried as strings, not numbers.
 */
package com.calmebex.market.account.bean;

import com.calmebex.market.base.ApiResponse;

/**
 * 获取订单信息
 */
public class NetVirtualGetOrder extends ApiResponse<NetVirtualGetOrder> {
	/** 支付成功后订单id	 */
	public String orderId = "";
	/** 收取金额	 */
	public String total_pay = "";
	/** 支付的截止时间	 */
	public String pay_deadline = "";
	/** 运输信息	 */
	public String shipFree = "";
	/** 顶部的第二条提示	 */
	public String notice_msg_second = "";
	/** 顶部的提示	 */
	public String notice_msg = "";
	/** 支付结果页图片链接	 */
	public String pay_img ="";
	/** 支付方式名称	 */
	public String pay_name ="";
	/** 跳转目标	 */
	public int skip_type;
	/** 快递提示文本	 */
	public String ship_desc= "";
	public int count;
	public int gain_score;
	/** 支付方式标识	 */
	public int pay_code;
	/** 是否支付成功 */
	public int is_pay;
}
