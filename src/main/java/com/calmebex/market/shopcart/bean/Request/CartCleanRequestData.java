/*
 * Holds the data for clearing the cart: the CLEAN action, the source type and an overseas flag
 * that stays 0 until setIsOverseas is called.
 */
package com.calmebex.market.shopcart.bean.Request;

import com.calmebex.market.shopcart.bean.CartActionType;

public class CartCleanRequestData extends RequestData {
	private CartActionType action = CartActionType.CLEAN;
	private String fromType;
	int isOverseas;

	public CartCleanRequestData(String fromType) {
		super();

		this.fromType = fromType;
	}
	
	public CartActionType getAction() {
		return action;
	}
	public String getFromType() {
		return fromType;
	}

	public int getIsOverseas() {
		return isOverseas;
	}

	public void setIsOverseas(int isOverseas) {
		this.isOverseas = isOverseas;
	}
}
