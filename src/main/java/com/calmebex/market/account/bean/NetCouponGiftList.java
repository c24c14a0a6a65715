/*
 * Paged gift coupon response: public paging counters beside a list of NetCouponGiftListitem that
 * starts empty and stays non-null unless reassigned.
 */
package com.calmebex.market.account.bean;

import com.calmebex.market.base.ApiResponse;

import java.util.ArrayList;

/** 集中券列表*/
public class NetCouponGiftList extends ApiResponse<NetCouponGiftList> {
	/** 响应码  */
	public int code;
	/**  响应提示信息  */
	public String msg;
	/** 总页数  */
	public int totalpageSize;
	/** 一页显示数  */
	public int onePageSize;
	/** 总记录数  */
	public int totalSize;
	public ArrayList<NetCouponGiftListitem> list = new ArrayList<NetCouponGiftListitem>();
}
