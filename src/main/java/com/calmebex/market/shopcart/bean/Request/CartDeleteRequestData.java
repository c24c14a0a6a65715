/*
 * Holds the data for deleting cart entries: the DEL action by default, the list of entries to
 * delete, the source type and the overseas flag, all set through the constructor.
 */
package com.calmebex.market.shopcart.bean.Request;

import com.calmebex.market.shopcart.bean.CartActionType;
import com.calmebex.market.shopcart.bean.EditInfo;

import java.util.List;

public class CartDeleteRequestData extends RequestData {
	private CartActionType action = CartActionType.DEL;
	/**
	 * Stored as the reference passed in, so later changes to that list by the caller show up here.
	 */
	private List<EditInfo> delList;
	private String fromType;
	private int isOverseas;
	
	public CartDeleteRequestData(List<EditInfo> delList, String fromType, int isOverseas) {
		super();
		this.delList = delList;
		this.fromType = fromType;
		this.isOverseas = isOverseas;
	}

	public int getIsOverseas() {
		return isOverseas;
	}
	public CartActionType getAction() {
		return action;
	}
	public void setAction(CartActionType action) {
		this.action = action;
	}
	public String getFromType() {
		return fromType;
	}
	public void setFromType(String fromType) {
		this.fromType = fromType;
	}
	public void setIsOverseas(int isOverseas) {
		this.isOverseas = isOverseas;
	}

	public List<EditInfo> getDelList() {
		return delList;
	}
	public void setDelList(List<EditInfo> delList) {
		this.delList = delList;
	}
}
