/*
 * Holds one freight cost as text; setCost turns null into empty text, so getCost never returns
 * null.
 */
package com.wellavia.datamodel.valuebean.bean.detail;

public class MerFreight {
	
	private String cost = "";

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost =  (cost == null ? "" : cost);
	}
}
