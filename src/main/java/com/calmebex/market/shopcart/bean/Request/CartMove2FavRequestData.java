/*
 * Holds the data for moving cart entries to favorites: the MOVE2FAV action by default, the entries
 * to move and the source type, both set by the constructor.
 */
package com.calmebex.market.shopcart.bean.Request;

import com.calmebex.market.shopcart.bean.CartActionType;
import com.calmebex.market.shopcart.bean.EditInfo;

import java.util.List;

public class CartMove2FavRequestData extends RequestData {

	private CartActionType action = CartActionType.MOVE2FAV;
	private String fromType;
	/**
	 * Kept as the caller's list reference and not copied.
	 */
	private List<EditInfo> editList;
	
	public CartMove2FavRequestData(List<EditInfo> editList, String fromType){
		super();
		this.editList = editList;
		this.fromType = fromType;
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
	public List<EditInfo> getEditList() {
		return editList;
	}
	public void setEditList(List<EditInfo> editList) {
		this.editList = editList;
	}
	
}
