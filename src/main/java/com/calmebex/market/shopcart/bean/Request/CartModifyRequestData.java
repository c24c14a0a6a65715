/*
 * Holds the data for modifying cart rows: the MOD action, a modify type, the rows to change, the
 * source page, the overseas flag and two extra ints. Three constructors differ only in what they
 * set; the shortest defaults the type to MODIFY_QUANTITY. getKVmap exports only action, type and
 * row list.
 */
package com.calmebex.market.shopcart.bean.Request;

import com.calmebex.market.common.bean.newbean.ShopcartRow;
import com.calmebex.market.shopcart.bean.CartActionType;
import com.calmebex.market.shopcart.bean.CartModifyType;

import java.util.ArrayList;
import java.util.HashMap;

public class CartModifyRequestData extends RequestData {

	private CartActionType action = CartActionType.MOD;
	private CartModifyType type;
	private ArrayList<ShopcartRow> row_list = null;
	private String fromPage;
	private int isOverseas;
	/**
	 * Starts at 0 and changes only through setNot_get.
	 */
	private int not_get = 0;
	/**
	 * Stays 0 unless the five-argument constructor or setIs_seperate sets it.
	 */
	private int is_seperate;


	public CartModifyRequestData(ArrayList<ShopcartRow> row_list, CartModifyType type,
								 String fromPage, int isOverseas) {
		super();
		this.row_list = row_list;
		this.type = type;
		this.fromPage = fromPage;
		this.isOverseas = isOverseas;
	}

	public CartModifyRequestData(ArrayList<ShopcartRow> row_list, CartModifyType type,
								 String fromPage, int isOverseas, int is_seperate) {
		super();
		this.row_list = row_list;
		this.type = type;
		this.fromPage = fromPage;
		this.isOverseas = isOverseas;
		this.is_seperate = is_seperate;
	}

	public int getIs_seperate() {
		return is_seperate;
	}

	public void setIs_seperate(int is_seperate) {
		this.is_seperate = is_seperate;
	}

	public CartModifyRequestData(ArrayList<ShopcartRow> row_list, String fromPage, int isOverseas) {
		this(row_list, CartModifyType.MODIFY_QUANTITY, fromPage, isOverseas);
	}

	public int getNot_get() {
		return not_get;
	}

	public void setNot_get(int not_get) {
		this.not_get = not_get;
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
	public CartModifyType getModifyType() {
		return type;
	}
	public void setModifyType(CartModifyType type) {
		this.type = type;
	}
	public ArrayList<ShopcartRow> getRow_list() {
		return row_list;
	}
	public void setRow_list(ArrayList<ShopcartRow> row_list) {
		this.row_list = row_list;
	}
	public String getFromPage() {
		return fromPage;
	}
	public void setFromPage(String fromPage) {
		this.fromPage = fromPage;
	}
	/**
	 * Holds only three keys; fromPage, isOverseas, not_get and is_seperate are left out. Both
	 * action and type have getValue called on them, so neither may be null here.
	 */
	public HashMap<String, Object> getKVmap() {
		HashMap<String, Object> KVmap = new HashMap<String, Object>();
		KVmap.put("action", this.action.getValue());
		KVmap.put("type", this.type.getValue());
		KVmap.put("row_list", this.row_list);
		return KVmap;
	}
	
	
}
