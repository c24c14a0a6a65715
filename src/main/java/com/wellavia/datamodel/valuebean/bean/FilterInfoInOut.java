/*
 * Holds the options of several filters as FilterNodeInOut entries, plus an optional Price.
 */
package com.wellavia.datamodel.valuebean.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FilterInfoInOut implements Serializable {
	
	private ArrayList<FilterNodeInOut> filterArray = null;
	
	private Price search_price;
	
	public FilterInfoInOut(ArrayList<FilterNodeInOut> filterArray) {
		super();
		this.filterArray = filterArray;
	}
	
	public void clearAllSelected() {
		if (search_price != null) {
			search_price.setMin("");
			search_price.setMax("");
		}
		// filterArray comes from the constructor and must be non-null here; each entry's selection
		// goes back to -1.
		for (int i = 0; i < filterArray.size(); i++) {
			filterArray.get(i).setSelected(-1);
		}
	}
	
	public boolean hasPrice() {
		return search_price != null;
	}
	
	/**
	 * Call hasPrice first; with no Price, these getters dereference null.
	 */
	public String getSearch_price_min() {
		return search_price.getMin();
	}
	
	public String getSearch_price_max() {
		return search_price.getMax();
	}
	
	/**
	 * Builds a new Price through its two-argument constructor, which also sets filtered to true.
	 */
	public void setSearch_price(String searchPriceMin,String searchPriceMax) {
		search_price = new Price(searchPriceMin, searchPriceMax);
	}

	public ArrayList<FilterNodeInOut> getFilterArray() {
		return filterArray;
	}

	public void setFilterArray(ArrayList<FilterNodeInOut> filterArray) {
		this.filterArray = filterArray;
	}

	public Price getSearch_price() {
		return search_price;
	}

	public void setSearch_price(Price search_price) {
		this.search_price = search_price;
	}
	
}
