/*
 * Withdrawal records: data starts as an empty list; each WithdrawalsInfo keeps its text fields as
 * empty strings but btaPoint as a BigDecimal that stays null until set.
 */
package com.calmebex.market.account.bean;

import com.calmebex.market.base.ApiResponse;

import java.math.BigDecimal;
import java.util.ArrayList;

/** 提现记录 */
public class NetWithdrawalsInfo extends ApiResponse<NetWithdrawalsInfo>{

	public ArrayList<WithdrawalsInfo> data = new ArrayList<WithdrawalsInfo>();

	public static class WithdrawalsInfo{
		/** 银行名称	 */
		public String btaAccountBank = "";
		/** 执行日期	 */
		public String execDt = "";
		/** 提现时间	 */
		public String insDt = "";
		/** 完成时间	 */
		public String btaFinishDt = "";
		/** 提现积分	 */
		public BigDecimal btaPoint;
		/** 提现状态	 */
		public String btaStatus = "";
	}
}
