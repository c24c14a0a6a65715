/*
 * Holds one item's display name, picture link, price and reference price, their visibility flags,
 * and its list of spec dimensions. Name and picture link never come back null, and both prices
 * fall back to "0" whenever DbTableNames.isEmpty accepts the input.
 */
package com.wellavia.datamodel.valuebean.bean.detail;

import com.wellavia.util.DbTableNames;

import java.util.ArrayList;

public class MerWrapper {

	private String name = "";
	private String picURL = "";
	private String price = "0";
	private String referencePrice = "0";
	private boolean priceVisible = true;
	private boolean referencePriceVisible = true;
	/**
	 * Created once and never reassigned; setList edits it in place, so a reference taken from
	 * getList stays live across updates.
	 */
	private ArrayList<MerSpecWrapper> list = new ArrayList<MerSpecWrapper>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = (name == null ? "" : name);
	}

	public String getPicURL() {
		return picURL;
	}

	public void setPicURL(String picURL) {
		this.picURL = (picURL == null ? "" : picURL);
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		// Replacing empty input with "0" means callers that parse the price get a number instead
		// of empty text; setReferencePrice follows the same rule.
		this.price = (DbTableNames.isEmpty(price)? "0" : price);
	}

	public String getReferencePrice() {
		return referencePrice;
	}

	public boolean isPriceVisible() {
		return priceVisible;
	}

	public void setPriceVisible(boolean priceVisible) {
		this.priceVisible = priceVisible;
	}

	public boolean isReferencePriceVisible() {
		return referencePriceVisible;
	}

	public void setReferencePriceVisible(boolean referencePriceVisible) {
		this.referencePriceVisible = referencePriceVisible;
	}

	public void setReferencePrice(String referencePrice) {
		this.referencePrice = (DbTableNames.isEmpty(referencePrice) ? "0" : referencePrice);
	}

	public ArrayList<MerSpecWrapper> getList() {
		return list;
	}

	/**
	 * Copies the given elements into the list this object owns; passing the very list returned by
	 * getList is skipped, because clearing it first would empty the source before addAll reads it.
	 */
	public void setList(ArrayList<MerSpecWrapper> list) {
		if (list == this.list) {
			return;
		}
		this.list.clear();
		this.list.addAll(list);
	}

}
