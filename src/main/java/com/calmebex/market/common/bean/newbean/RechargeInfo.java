/*
 * Serializable record for a mobile top-up card: whether top-up is supported, the phone that was
 * queried, the carrier name, the amount, a masked phone, a top-up type and a content text.
 */
package com.calmebex.market.common.bean.newbean;

import java.io.Serializable;

// 充值卡信息
public class RechargeInfo implements Serializable {

	/**
	 * Java serialization accepts stored data only when this fixed ID matches the class, so change
	 * it only when older stored forms must be rejected.
	 */
	private static final long serialVersionUID = 4577832164276904293L;
	/**
	 * Held as an int flag. No allowed values are checked here.
	 */
	private int isRecharge;//是否支持充值
	private String phone;//根据手机号查询返回
	private String providerCoName ;//移动
	/**
	 * The amount is kept as text, so any arithmetic needs parsing first.
	 */
	private String rechargeMoney ;//面额 10.00
	private String markPhone;// 充值手机号 139XXXX0000
	private String rechargeType;// 充值类型， 
	private String rechargeContent;

	
	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getRechargeType() {
		return rechargeType;
	}

	public void setRechargeType(String rechargeType) {
		this.rechargeType = rechargeType;
	}

	public int getIsRecharge() {
		return isRecharge;
	}

	public void setIsRecharge(int isRecharge) {
		this.isRecharge = isRecharge;
	}

	public String getRechargeMoney() {
		return rechargeMoney;
	}

	public void setRechargeMoney(String rechargeMoney) {
		this.rechargeMoney = rechargeMoney;
	}

	public String getMarkPhone() {
		return markPhone;
	}

	public void setMarkPhone(String markPhone) {
		this.markPhone = markPhone;
	}

	public String getProviderCoName() {
		return providerCoName;
	}

	public void setProviderCoName(String providerCoName) {
		this.providerCoName = providerCoName;
	}
	
	public String getRechargeContent() {
		return rechargeContent;
	}

	public void setRechargeContent(String rechargeContent) {
		this.rechargeContent = rechargeContent;
	}

	
}
