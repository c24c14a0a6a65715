/*
 * Plain holder for a navigation button setting: a button type, a list of JsBtnItem entries and an
 * isStore flag that starts at 0.
 */
package com.calmebex.market.model;

import com.calmebex.market.html5.bean.JsBtnItem;

import java.util.ArrayList;

public class JsNavigationBtn {

	private int btn_type;
	private ArrayList<JsBtnItem> list;
	private int isStore=0;

	public int getBtn_type() {
		return btn_type;
	}

	public void setBtn_type(int btn_type) {
		this.btn_type=btn_type;
	}

	public ArrayList<JsBtnItem> getList() {
		return list;
	}

	public void setList(ArrayList<JsBtnItem> list) {
		this.list=list;
	}
	public int getIsStore() {
		return isStore;
	}

	public void setIsStore(int isStore) {
		this.isStore=isStore;
	}


}
