/*
 * Plain holder for an int isExchangeGoods flag plus a mark text and its color string. Nothing is
 * validated, so unset strings stay null and the flag stays 0.
 */
package com.calmebex.market.common.bean.newbean;

import java.io.Serializable;

public class ExchangeGoods implements Serializable{
	private String markContent;
	private int isExchangeGoods;
	private String markContentColor;
	public String getMarkContent() {
		return markContent;
	}
	public void setMarkContent(String markContent) {
		this.markContent = markContent;
	}
	public int getIsExchangeGoods() {
		return isExchangeGoods;
	}
	public void setIsExchangeGoods(int isExchangeGoods) {
		this.isExchangeGoods = isExchangeGoods;
	}
	public String getMarkContentColor() {
		return markContentColor;
	}
	public void setMarkContentColor(String markContentColor) {
		this.markContentColor = markContentColor;
	}
}
