/*
 * Holds the success tip after setting a pay password; it defaults to empty, not null.
 */
package com.calmebex.market.order.bean;

/**
 * 设置支付密码回执
 */
public class ResSetPayWord {
	private String successTips = "";

	public String getSuccessTips() {
		return successTips;
	}

	public void setSuccessTips(String successTips) {
		this.successTips = successTips;
	}
	
}
