/*
 * Describes one option in a search sort bar: a type code, a display name, a flag for whether it
 * can toggle direction, its current and default direction, optional child options and the parent
 * list that owns it. switchSortOrder changes direction only when the option is flagged as
 * orderable. setSelected copies the selection into the onlycamp flag. Equality and hashing use
 * sortType alone, so two options with the same type count as equal whatever their name or
 * direction.
 */
package com.calmebex.market.search.bean;

import com.calmebex.market.search.model.SortParamList;

import java.util.ArrayList;

public class SortParam {

	public static final int TYPE_ALL = 1;
	public static final int TYPE_PRICE = 2;
	public static final int TYPE_NEW_PRODUCT = 3;

	public static final int TYPE_SALES = 4;
	public static final int TYPE_REMARKS = 5;

	public static final int TYPE_SWITCH = 11;
	public static final int TYPE_FILTER = 12;

	public static final int TYPE_ON_SALE = -1;
	public static final int TYPE_UNKNOWN = Integer.MIN_VALUE;

	public static final int IS_ORDER_TRUE = 1;
	public static final int IS_ORDER_FALSE = 0;
	private boolean isSelected;
	
	/**
	 * Each direction carries an int code; from maps a code back and falls back to NONE for any
	 * code it does not know, e.g. from(2) gives ASC and from(0) gives NONE.
	 */
	public enum SortOrder{
		NONE(-1),
		DESC(1),
		ASC(2);
		private final int value;

		SortOrder(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		public static SortOrder from(int value) {
			for (SortOrder so : values()) {
				if (value == so.getValue()) return so;
			}
			return NONE;
		}
	}	

	private int form;
	private String sortName = "";
	/**
	 * Starts as Integer.MIN_VALUE, so an option built with the no-arg constructor differs from
	 * every other TYPE_ constant in equals until a type is set.
	 */
	private int sortType = TYPE_UNKNOWN;
	
	/** 是否为此排序项添加升序降序图标 */
	private int isSortOrder = IS_ORDER_FALSE;
	private SortOrder sortOrder = SortOrder.NONE;
	private SortOrder DefaultOrder = SortOrder.NONE;

	/**
	 * 是否起用筛选
	 */
	private int onlycamp;

	/**
	 *  二级分类
	 */
	private ArrayList<SortParam> children;

	/**
	 *  一级分类
	 */
	private SortParamList list;

	public SortParam() {
		list = null;
	}

	public SortParam(int sortType, String sortName, int isSortOrder, SortParamList list) {
		this.sortType = sortType;
		this.sortName = sortName;
		this.sortOrder = SortOrder.NONE;
		this.isSortOrder = isSortOrder;
		this.list = list;
	}

	/**
	 * Leaves isSortOrder at IS_ORDER_FALSE, so switchSortOrder does nothing on such an option
	 * until setIsSortOrder(IS_ORDER_TRUE) is called.
	 */
	public SortParam(int sortType, String sortName, SortParamList list) {
		this.sortType = sortType;
		this.sortName = sortName;
		this.sortOrder = SortOrder.NONE;
		this.list = list;
	}
	
	public void setSortParamList(SortParamList list){
		this.list = list;
	}
	
	public SortParamList getSortParamList(){ return list;}

	public int getForm() {
		return form;
	}

	public void setForm(int form) {
		this.form = form;
	}

	public ArrayList<SortParam> getChildren() {
		return children;
	}

	public void setChildren(ArrayList<SortParam> children) {
		this.children = children;
	}

	public int getOnlycamp() {
		return onlycamp;
	}

	public void setOnlycamp(int onlycamp) {
		this.onlycamp = onlycamp;
	}

	public int getSortType() {
		return sortType;
	}

	public void setSortType(int sortType) {
		this.sortType = sortType;
	}

	public String getSortName() {
		return sortName;
	}

	public void setSortName(String sortName) {
		this.sortName = sortName;
	}

	public SortOrder getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(SortOrder sortOrder) {
		this.sortOrder = sortOrder;
	}

	/**
	 * True once any direction has been chosen, i.e. for ASC or DESC.
	 */
	public boolean hasSwiched(){
		return sortOrder != SortOrder.NONE;
	}

	/**
	 * Cycles NONE -> ASC -> DESC -> ASC, so the first press gives ascending. Returns false and
	 * leaves the order unchanged when the option is not orderable.
	 */
	public boolean switchSortOrder() {
		boolean isSwitch = false;
		if (isSortOrder()) {
			switch (sortOrder) {
				case NONE:
				case DESC:
					sortOrder = SortOrder.ASC;
					isSwitch = true;
					break;

				case ASC:
					sortOrder = SortOrder.DESC;
					isSwitch = true;
					break;

				default: break;
			}
		}

		return isSwitch;
	}

	public int getIsSortOrder() {
		return isSortOrder;
	}

	/**
	 * Only the exact value IS_ORDER_TRUE counts, so a value such as 2 reads as not orderable.
	 */
	public boolean isSortOrder() {
		return isSortOrder == IS_ORDER_TRUE;
	}

	public void setIsSortOrder(int isSortOrder) {
		this.isSortOrder = isSortOrder;
	}

	public SortOrder getDefaultOrder() {
		return DefaultOrder;
	}

	public void setDefaultOrder(SortOrder defaultOrder) {
		DefaultOrder = defaultOrder;
	}

	public boolean isSelected() {
		return isSelected;
	}

	/**
	 * Keeps onlycamp in step with the flag (true -> 1, false -> 0); a later setOnlycamp call can
	 * make the two differ.
	 */
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
		this.setOnlycamp(isSelected ? 1 : 0);
	}
	
	/**
	 * Built from sortType alone to match equals; e.g. TYPE_PRICE gives 31 * 17 + 2 = 529.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 17;
		result = prime * result + getSortType();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		} else {
			return this.getSortType() == ((SortParam) obj).getSortType();
		}
	}

	@Override
	public String toString() {
		return getSortName();
	}
}
