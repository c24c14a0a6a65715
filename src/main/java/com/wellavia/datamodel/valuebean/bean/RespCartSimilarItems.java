/*
 * Holds the merchandise list and picture URL base for a cart's similar-items response; the list is
 * created once in the constructor, so getMerchandiseList never returns null.
 */
package com.wellavia.datamodel.valuebean.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车相关商品bean
 * @see Merchandise
 */
public class RespCartSimilarItems {

	private ArrayList<Merchandise> MerchandiseList;

	private String picUrlBase;

	public RespCartSimilarItems() {
		MerchandiseList = new ArrayList<Merchandise>();
		picUrlBase = "";
	}

	public ArrayList<Merchandise> getMerchandiseList() {
		return MerchandiseList;
	}

	public void setMerchandiseList(List<Merchandise> merchandiseList) {
		// Appends to the existing list without clearing it, so two calls accumulate both batches.
		MerchandiseList.addAll(merchandiseList);
	}

	public String getPicUrlBase() {
		return picUrlBase;
	}

	public void setPicUrlBase(String picUrlBase) {
		this.picUrlBase = (picUrlBase == null) ? "" : picUrlBase;
	}

}
