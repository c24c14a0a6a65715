/*
 * Serializable cart answer holding the package list, an item total, a popup flag with its PopInfo,
 * the isSeperate flag and a list of ShopcartItem lines.
 */
package com.wellavia.datamodel.valuebean.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShopCartResponInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Starts as an empty list, so a fresh answer can be iterated; the setter may replace it with
	 * null.
	 */
	private List<PackageListItem> package_list = new ArrayList<PackageListItem>();
	private int total_items;// 购物车商品总数
	/**
	 * Stored independently of pop_info; nothing here ties a nonzero value to pop_info being set.
	 */
	private int is_pop;
	private PopInfo pop_info;
	private int isSeperate;// 是否单独计算立减标识 0：不单独计算 1：单独计算

	public int getTotal_items() {
		return total_items;
	}

	public void setTotal_items(int total_items) {
		this.total_items = total_items;
	}

	
	public int getIsSeperate() {
		return isSeperate;
	}

	public void setIsSeperate(int isSeperate) {
		this.isSeperate = isSeperate;
	}

	public int getIs_pop() {
		return is_pop;
	}

	public void setIs_pop(int is_pop) {
		this.is_pop = is_pop;
	}

	public PopInfo getPop_info() {
		return pop_info;
	}

	public void setPop_info(PopInfo pop_info) {
		this.pop_info = pop_info;
	}

	public List<PackageListItem> getPackage_list() {
		return package_list;
	}

	public void setPackage_list(List<PackageListItem> package_list) {
		this.package_list = package_list;
	}

	/**
	 * The cart's lines as the older cart answer lists them (read by the merchandise list screen).
	 */
	private ArrayList<ShopcartItem> shopcartList;

	/**
	 * Returns null until setShopcartList runs, since the field has no initial list.
	 */
	public ArrayList<ShopcartItem> getShopcartList() {
		return shopcartList;
	}

	public void setShopcartList(ArrayList<ShopcartItem> shopcartList) {
		this.shopcartList = shopcartList;
	}

}
