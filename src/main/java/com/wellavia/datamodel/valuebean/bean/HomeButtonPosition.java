/*
 * Keeps home-page icons in struct and an ordering in sort, whose entries are indexes into struct.
 * The two list getters split that ordering into the first eight slots and the last four. Each
 * builds a new list, and the list is empty unless sort has exactly twelve entries.
 */
package com.wellavia.datamodel.valuebean.bean;

import com.calmebex.market.home.bean.HomeIcon;

import java.util.ArrayList;

/** 首页button集合（2*4 ＋ 1*4） */
public class HomeButtonPosition {
	public static final int CUSTOMIZE_ICON_SIZE = 12;
	public static final int HOME_TAB_ICON_INDEX = 8;

	private ArrayList<HomeIcon> struct = new ArrayList<HomeIcon>();
	private ArrayList<Integer> sort = new ArrayList<Integer>();

	public ArrayList<HomeIcon> getMidIconList() {
		ArrayList<HomeIcon> list = new ArrayList<HomeIcon>();
		if (null != struct && null != sort && sort.size() == CUSTOMIZE_ICON_SIZE) {
			for (int i = 0; i < HOME_TAB_ICON_INDEX; i++) {
				int pos = sort.get(i);
				// Out-of-range indexes are skipped rather than thrown on. If sort.get(i) is 5 and
				// struct holds 3 icons, nothing is added, so the result can be shorter than eight.
				if (-1 < pos && pos < struct.size()) {
					list.add(struct.get(pos));
				}
			}
		}
		return list;
	}

	public ArrayList<Integer> getSort() {
		return sort;
	}

	public ArrayList<HomeIcon> getStruct() {
		return struct;
	}

	public ArrayList<HomeIcon> getTabIconList() {
		ArrayList<HomeIcon> list = new ArrayList<HomeIcon>();
		if (null != struct && null != sort && sort.size() == CUSTOMIZE_ICON_SIZE) {
			for (int i = HOME_TAB_ICON_INDEX; i < CUSTOMIZE_ICON_SIZE; i++) {
				int pos = sort.get(i);
				if (-1 < pos && pos < struct.size()) {
					list.add(struct.get(pos));
				}
			}
		}
		return list;
	}

	public void setSort(ArrayList<Integer> sort) {
		this.sort = sort;
	}

	public void setStruct(ArrayList<HomeIcon> struct) {
		this.struct = struct;
	}
}
