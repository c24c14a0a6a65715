/*
 * Holds the return-goods marker attached to a merchandise record: two strings and an int flag,
 * each with a plain getter and setter. The strings start null and the flag starts at 0.
 */
package com.calmebex.market.common.bean.newbean;

import java.io.Serializable;

public class MerchandiseMainOfReturnGoodsMark implements Serializable{
	
	private String isReturnGoodsMsg;
	
	public String getIsReturnGoodsMsg() {
		return isReturnGoodsMsg;
	}
	public void setIsReturnGoodsMsg(String isReturnGoodsMsg) {
		this.isReturnGoodsMsg = isReturnGoodsMsg;
	}
	public String getIsReturnGoodsIcon() {
		return isReturnGoodsIcon;
	}
	public void setIsReturnGoodsIcon(String isReturnGoodsIcon) {
		this.isReturnGoodsIcon = isReturnGoodsIcon;
	}
	public int getIsReturnGoods() {
		return isReturnGoods;
	}
	public void setIsReturnGoods(int isReturnGoods) {
		this.isReturnGoods = isReturnGoods;
	}
	private String isReturnGoodsIcon;
	
	private int isReturnGoods;
	

}
