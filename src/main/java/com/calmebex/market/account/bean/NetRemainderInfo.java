/*
 * Balance detail response: a code and sn string, a Remainder holding balances, paging markers and
 * a list of RemainderList bill rows, plus string constants for status and type codes. Balances are
 * BigDecimal while each row's amount is a string.
 */
package com.calmebex.market.account.bean;

import com.calmebex.market.base.ApiResponse;

import java.math.BigDecimal;
import java.util.ArrayList;

/** 余额明细 */
public class NetRemainderInfo extends ApiResponse<NetRemainderInfo>{

    /**
     * Status codes are strings, so compare them with equals rather than ==.
     */
    public static final String STATUS_WITHDRAW_ING = "4";// 提现中
    public static final String STATUS_WITHDRAW_SUCCESS = "5";// 提现成功
    /**
     * Type codes run "1" to "9" and overlap the status codes, e.g. "4" is both STATUS_WITHDRAW_ING
     * and TYPE_CANCELED_REMAINDER, so match each code against the right field.
     */
    public static final String TYPE_CANCELED_DELIVERY = "1";
    public static final String TYPE_SHOPPED = "2";
    public static final String TYPE_WITHDRAW = "3";
    public static final String TYPE_CANCELED_REMAINDER = "4";
    public static final String TYPE_CANCELED_SHANDE = "5";
    public static final String TYPE_BUY_HIGH_PAYMENT = "6";
	public static final String TYPE_FN_GIFT = "7";// 赠送
	public static final String TYPE_BUY_BUSINESS = "8";// 购买商务礼品卡
	public static final String TYPE_FRESH_COMPENSATE = "9";// 生鲜补偿
    
	/** 返回代码 */
	public String code = "";
	 /** sn卡号 */
	public String sn = "";
	/**
	 * These three strings have no initializer and stay null until set, unlike code and sn.
	 */
	public String withdrawalUrl;
	public String msg;
	public String withdrawalInfoUrl;

	/**  余额数据  */
	public Remainder data;

	/**  余额数据  */
	public static class Remainder {
 		/** 可用余额   */
		public BigDecimal usableBalance;
		/**  冻结余额  */
		public BigDecimal freezeBalance;
		/**  是否激活  */
		public String activatedState = "";
		/**  账单列表  */
		public ArrayList<RemainderList> list = new ArrayList<RemainderList>();
		/**  总条数  */
		public int TotalItems;
		/**  分页标识:是否读取结束  */
		public int end;
		/**  分页标识:下一页  */
		public int next;
	}
	/** 账单明细 */
	public static class RemainderList {
		/** 完成时间 */
		public String updFinishDt = "";
		/** 用户名 */
		public String username = "";
		public String cellphone = "";
		/** 卡号 */
		public String bdRefundNo = "";
		/** 账单类型 */
		public String bdType = "";
		/** 订单号 */
		public String bdFormNo = "";
		/** 账单状态 */
		public String bdStatus = "";
		/** 变更金额 */
		public String bdPoint = "";
		/** 生成时间	 */
		public String insDt = "";
		/** 订单类型 */
		public String bdOrderType = "";
		/** 业务名称		 */
		public String title = "";
	}
}
