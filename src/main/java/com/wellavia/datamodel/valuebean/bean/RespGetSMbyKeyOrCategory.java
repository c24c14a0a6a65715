/*
 * Carries one page of a merchandise search or category listing, with its items, page and item
 * totals, picture and icon URL bases, and the sort and filter options offered. The count setters
 * clamp negatives to zero, and the picture base turns null into an empty string. The merchandise
 * and sort lists keep their constructor-made instances and have their contents replaced in place,
 * so a reference taken earlier from a getter sees the new contents.
 */
package com.wellavia.datamodel.valuebean.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表目录
 */

public class RespGetSMbyKeyOrCategory {

	private ArrayList<Merchandise> MerchandiseList;
	private int totalPageCount;
	private int total;
	private String picUrlBase;
	private String iconUrlBase;
	private ArrayList<SortParam> sortParamList;
	private ArrayList<Filter> filter;

	public RespGetSMbyKeyOrCategory() {
		MerchandiseList = new ArrayList<Merchandise>();
		totalPageCount = 0;
		total = 0;
		picUrlBase = "";
		iconUrlBase = "";
		sortParamList = new ArrayList<SortParam>();
		filter = new ArrayList<Filter>();
	}

	public ArrayList<Merchandise> getMerchandiseList() {
		return MerchandiseList;
	}

	public void setMerchandiseList(List<Merchandise> merchandiseList) {
		// Clearing first makes each call replace the page instead of appending to it.
		MerchandiseList.clear();
		MerchandiseList.addAll(merchandiseList);
	}

	public int getTotalPageCount() {
		return totalPageCount;
	}

	public void setTotalPageCount(int totalPageCount) {
		// For example, -3 or 0 stores 0, and 7 stores 7.
		this.totalPageCount = (totalPageCount <= 0) ? 0 : totalPageCount;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = (total <= 0) ? 0 : total;
	}

	public String getPicUrlBase() {
		return picUrlBase;
	}

	public void setPicUrlBase(String picUrlBase) {
		this.picUrlBase = (picUrlBase == null) ? "" : picUrlBase;
	}

	public String getIconUrlBase() {
		return iconUrlBase;
	}

	public void setIconUrlBase(String iconUrlBase) {
		this.iconUrlBase = iconUrlBase;
	}

	public ArrayList<SortParam> getSortParamList() {
		return sortParamList;
	}

	public void setSortParamList(ArrayList<SortParam> sortParamList) {
		this.sortParamList.clear();
		this.sortParamList.addAll(sortParamList);
	}

	public ArrayList<Filter> getFilter() {
		return filter;
	}

	public void setFilter(ArrayList<Filter> filter) {
		this.filter = filter;
	}
}
