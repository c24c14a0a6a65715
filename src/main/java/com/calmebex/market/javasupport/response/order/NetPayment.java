/*
 * One payment method. The two constants give the values of support_pay_offline, which starts at 0,
 * the not-supported value.
 */
package com.calmebex.market.javasupport.response.order;

/**
 * Checkout 结算下单的支付方式及配送详细信息
 */
public class NetPayment {
	
	public static final int NOT_SUPPORT_PAY_OFFLINE = 0; //订单支持线下支付，默认为否
	public static final int SUPPORT_PAY_OFFLINE = 1;     //订单支持线下支付，默认为否
	public String name = "";
	 public int pay_code;
	 public String logo="";
	 public String desc="";
	 public int support_pay_offline;
	 public int mobilePay;
	

	 	
	

}
