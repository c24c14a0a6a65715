/*
 * Carries one suggested item for display and selection: identifiers, name, price, sequence, color,
 * size and image link as text, a purchase count, selection state, a sale quantity and an optional
 * list of child item details. Getters and setters pass values through unchanged; the only built-in
 * value is the starting count of buyNum.
 */
package com.wellavia.datamodel.valuebean.bean;

import com.wellavia.datamodel.valuebean.bean.detail.MerchandiseDetail;

import java.util.ArrayList;

public class SuggestMerInfo {

	/** itno */
	private String itno;
	private String sm_name;
	/** sm_price */
	private String sm_price;
	/** sm_seq */
	private String sm_seq;
	private String colorName;
	/** size */
	private String size;
	private String logoUrl;

	/**
	 * Starts at 1 rather than 0, so a new instance already counts as one unit to buy; setBuyNum
	 * accepts any int, including zero or negatives.
	 */
	private int buyNum = 1;

	/**
	 * select and selectPostiton default to 0 and are stored exactly as given, with no range check.
	 */
	private int select;

	private int selectPostiton;

	private boolean hasSpecification;

	/**
	 * No initializer, so getChildList returns null until setChildList runs; the setter keeps the
	 * caller's list reference, so later edits to that list show through here.
	 */
	private ArrayList<MerchandiseDetail> childList;
	
	private int it_saleqty;

	public String getSm_name() {
		return sm_name;
	}

	public void setSm_name(String sm_name) {
		this.sm_name = sm_name;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public int getSelect() {
		return select;
	}

	public void setSelect(int select) {
		this.select = select;
	}

	public boolean isHasSpecification() {
		return hasSpecification;
	}

	public void setHasSpecification(boolean hasSpecification) {
		this.hasSpecification = hasSpecification;
	}

	public ArrayList<MerchandiseDetail> getChildList() {
		return childList;
	}

	public void setChildList(ArrayList<MerchandiseDetail> childList) {
		this.childList = childList;
	}

	public String getSm_price() {
		return sm_price;
	}

	public void setSm_price(String sm_price) {
		this.sm_price = sm_price;
	}

	public String getColorName() {
		return colorName;
	}

	public void setColorName(String colorName) {
		this.colorName = colorName;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getItno() {
		return itno;
	}

	public void setItno(String itno) {
		this.itno = itno;
	}

	public int getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}

	public String getSm_seq() {
		return sm_seq;
	}

	public void setSm_seq(String sm_seq) {
		this.sm_seq = sm_seq;
	}

	public int getSelectPostiton() {
		return selectPostiton;
	}

	public void setSelectPostiton(int selectPostiton) {
		this.selectPostiton = selectPostiton;
	}

	public int getIt_saleqty() {
		return it_saleqty;
	}

	public void setIt_saleqty(int it_saleqty) {
		this.it_saleqty = it_saleqty;
	}
}
