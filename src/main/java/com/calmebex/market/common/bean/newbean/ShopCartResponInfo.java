/*
 * Holds a cart response: item count, flags, a PopInfo object and a list of PackageListItem
 * entries. It is serializable, and every field has a plain getter and setter.
 */
package com.calmebex.market.common.bean.newbean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description 购物车响应类
 */
public class ShopCartResponInfo implements Serializable {
	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private int total_items; // 多单展示使用的变量
	private int isSeperate;
	private int is_pop; //0可以审核通过的订单 1 品鲜审核不通过（包含彩券的整单）
	private PopInfo pop_info;

	/**
	 * Starts as an empty list, so a new instance returns a list rather than null. setPackage_list
	 * can still replace it with null.
	 */
	private List<PackageListItem> package_list = new ArrayList<PackageListItem>();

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

}
