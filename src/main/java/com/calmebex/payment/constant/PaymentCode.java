/*
 * Maps each payment method to its integer pay code, and a received code back to a constant. Each
 * constant takes its code from the nested PaymentCodeEnum table, and UNKNOWN holds -1. fromPayCode
 * falls back to UNKNOWN for any code it does not know.
 */
package com.calmebex.payment.constant;

public enum PaymentCode {
	UNKNOWN(-1),

	PAY_HUODAOFUKUAN(PaymentCodeEnum.PAY_HUODAOFUKUAN), // 货到付款

	PAY_ALIPAY(PaymentCodeEnum.PAY_ALIPAY), // 支付宝支付
	PAY_CASHCARD(PaymentCodeEnum.PAY_CASHCARD), // 卡支付
	PAY_GOUWUJIN(PaymentCodeEnum.PAY_GOUWUJIN), // 购物金支付
	PAY_YOUHUIQUAN(PaymentCodeEnum.PAY_YOUHUIQUAN), // 优惠券支付
	PAY_UNIONPAY(PaymentCodeEnum.PAY_UNIONPAY), // 银联支付

	PAY_RT_WEIXINPAY(PaymentCodeEnum.PAY_RT_WEIXINPAY), //传统微信支付

	PAY_ALIPAY_INTERNATIONAL(PaymentCodeEnum.PAY_ALIPAY_INTERNATIONAL), // 支付宝国际支付
	PAY_WEIXINPAY(PaymentCodeEnum.PAY_WEIXINPAY),//微信支付
	PAY_WEIXINPAY_INTERNATIONAL(PaymentCodeEnum.PAY_WEIXINPAY_INTERNATIONAL),//国外微信扫码支付

	PAY_BESTPAY(PaymentCodeEnum.PAY_BESTPAY),// 翼支付
	PAY_BAIDUWALLETPAY(PaymentCodeEnum.PAY_BAIDUWALLETPAY),// 百度钱包
	PAY_ABC_PAY(PaymentCodeEnum.PAY_ABC_PAY), // 农业银行支付
	PAY_CCB_PAY(PaymentCodeEnum.PAY_CCB_PAY), // 建行支付
	PAY_ALI_HUA_BEI(PaymentCodeEnum.PAY_ALI_HUA_BEI), // 花呗支付

	;


	private int paymentCode;

	/**
	 * Holds the numeric codes, all of them distinct, so fromPayCode finds at most one match for
	 * any value.
	 */
	private static class PaymentCodeEnum {
		
		final static int PAY_HUODAOFUKUAN = 6;//货到付款
		final static int PAY_ALIPAY = 11;// 支付宝支付
		final static int PAY_CASHCARD = 14;// 卡支付
		final static int PAY_GOUWUJIN = 19;// 购物金支付
		final static int PAY_YOUHUIQUAN = 20;// 优惠券支付
		final static int PAY_UNIONPAY = 23;// 银联支付

		final static int PAY_RT_WEIXINPAY = 27;//传统微信支付

		final static int PAY_ALIPAY_INTERNATIONAL = 28; // 支付宝国际版支付
		final static int PAY_WEIXINPAY = 200;//微信支付
		final static int PAY_WEIXINPAY_INTERNATIONAL = 32;//国外微信扫码支付

		final static int PAY_BESTPAY = 33;// 翼支付
		final static int PAY_BAIDUWALLETPAY = 34;// 百度钱包

		final static int PAY_ABC_PAY = 35; // 农业银行支付
		final static int PAY_CCB_PAY = 36; // 建行支付
		final static int PAY_ALI_HUA_BEI = 37; // 花呗支付
	}

	/**根据pay_code返回PaymentCode*/
	public static PaymentCode fromPayCode(int idx) {
		// Linear scan over all constants. fromPayCode(36) returns PAY_CCB_PAY, fromPayCode(99)
		// matches nothing and returns UNKNOWN, and fromPayCode(-1) returns UNKNOWN by matching its
		// code, so the method never returns null.
		PaymentCode[] paymentCodes = PaymentCode.values();
		for(PaymentCode paymentCode : paymentCodes) {
			if(idx == paymentCode.getPayCode()) {
				return paymentCode;
			}
		}
		return PaymentCode.UNKNOWN;
	}

	PaymentCode(int paymentCode) {
		this.paymentCode = paymentCode;
	}

	/**获得pay_code*/
	public int getPayCode() {
		return paymentCode;
	}
}
