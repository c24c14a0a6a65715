/*
 * Bean grouping a MerchandiseMain with five lists of lists of MerchandiseDetail: product main,
 * gifts, suggestions, accessories and combos. Each list field starts as an empty outer list, so
 * its getter returns non-null unless a setter later passes null. Setters replace the whole
 * reference rather than copying, and getters hand out the live list, so adding to a returned list
 * changes this bean. The main field has no default and stays null until setMain is called.
 */
package com.wellavia.datamodel.valuebean.bean;

import com.wellavia.datamodel.valuebean.bean.detail.MerchandiseDetail;

import java.util.ArrayList;

/**
 * @Description 商品属性
 */
public class MerDetailInfo {
	
	/**商品所有信息*/
	private MerchandiseMain main;
	/**
	 * Two levels: the outer list's elements are themselves lists of MerchandiseDetail, and either
	 * level may be empty.
	 */
	private ArrayList<ArrayList<MerchandiseDetail>> productMain = new ArrayList<ArrayList<MerchandiseDetail>>();
	/**赠品*/
	private ArrayList<ArrayList<MerchandiseDetail>> gift = new ArrayList<ArrayList<MerchandiseDetail>>();
	/**大家还喜欢*/
	private ArrayList<ArrayList<MerchandiseDetail>> suggested = new ArrayList<ArrayList<MerchandiseDetail>>();
	/**搭配购买*/
	private ArrayList<ArrayList<MerchandiseDetail>> accessories = new ArrayList<ArrayList<MerchandiseDetail>>();
	/**产品组合*/
	private ArrayList<ArrayList<MerchandiseDetail>> productCombo = new ArrayList<ArrayList<MerchandiseDetail>>();

	public MerchandiseMain getMain() {
		return main;
	}

	public void setMain(MerchandiseMain main) {
		this.main = main;
	}

	public ArrayList<ArrayList<MerchandiseDetail>> getProductMain() {
		return productMain;
	}

	public void setProductMain(ArrayList<ArrayList<MerchandiseDetail>> productMain) {
		this.productMain = productMain;
	}

	public ArrayList<ArrayList<MerchandiseDetail>> getProductCombo() {
		return productCombo;
	}

	public void setProductCombo(ArrayList<ArrayList<MerchandiseDetail>> productCombo) {
		this.productCombo = productCombo;
	}

	public ArrayList<ArrayList<MerchandiseDetail>> getGift() {
		return gift;
	}

	public void setGift(ArrayList<ArrayList<MerchandiseDetail>> gift) {
		this.gift = gift;
	}

	public ArrayList<ArrayList<MerchandiseDetail>> getSuggested() {
		return suggested;
	}

	public void setSuggested(ArrayList<ArrayList<MerchandiseDetail>> suggested) {
		this.suggested = suggested;
	}

	public ArrayList<ArrayList<MerchandiseDetail>> getAccessories() {
		return accessories;
	}

	public void setAccessories(ArrayList<ArrayList<MerchandiseDetail>> accessories) {
		this.accessories = accessories;
	}
}
