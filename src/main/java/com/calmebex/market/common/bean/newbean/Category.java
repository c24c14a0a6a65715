/*
 * Models one node of a category tree. Each node carries its own ids, names, icon and int flags, a
 * selected flag, and an optional list of child nodes of the same type. getSubDescription builds a
 * short summary from the direct children that are marked for it.
 */
package com.calmebex.market.common.bean.newbean;

import java.io.Serializable;
import java.util.ArrayList;

public class Category implements Serializable{

	private static final long serialVersionUID = 1L;
	private String si_seq;
	private String si_name;
	private String app_name;
	private String icon;
	private int app_is_summary;
	private int si_type;
	private int is_leaf;
	// 是否选中
	private boolean selected;
	private ArrayList<Category> child;

	public Category() {

	}

	public Category(String si_seq, String si_name, String app_name, String icon,
	                int app_is_summary, int si_type, int is_leaf,
	                ArrayList<Category> child) {

		this.si_seq = si_seq;
		this.si_name = si_name;
		this.app_name = app_name;
		this.icon = icon;
		this.app_is_summary = app_is_summary;
		this.si_type = si_type;
		this.is_leaf = is_leaf;
		this.child = child;
		// The full constructor always starts the node unselected. The no-argument constructor
		// relies on the boolean default, which is also false.
		this.selected = false;
	}

	public String getSi_seq() {
		return si_seq;
	}

	public void setSi_seq(String si_seq) {
		this.si_seq = si_seq;
	}

	public String getSi_name() {
		return si_name;
	}

	public void setSi_name(String si_name) {
		this.si_name = si_name;
	}

	public String getApp_name() {
		return app_name;
	}

	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getApp_is_summary() {
		return app_is_summary;
	}

	public void setApp_is_summary(int app_is_summary) {
		this.app_is_summary = app_is_summary;
	}

	public int getSi_type() {
		return si_type;
	}

	public void setSi_type(int si_type) {
		this.si_type = si_type;
	}

	public int getIs_leaf() {
		return is_leaf;
	}

	public void setIs_leaf(int is_leaf) {
		this.is_leaf = is_leaf;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public ArrayList<Category> getChild() {
		return child;
	}

	public void setChild(ArrayList<Category> child) {
		this.child = child;
	}

	/**
	 * Only an is_leaf of 0 means the node has children, so any other value, not just 1, counts as
	 * a leaf. The child list itself is not consulted.
	 */
	public boolean hasSubCategory() {
		return is_leaf == 0;
	}

	/**
	 * Joins with "/" the app_name of each direct child whose app_is_summary is 1, then drops the
	 * trailing separator. Children with null names are skipped and grandchildren are never
	 * visited. Children A (summary 1), B (summary 0) and C (summary 1) give "A/C". A null or empty
	 * child list, or no matching child, gives an empty string.
	 */
	public String getSubDescription() {
		StringBuilder catBuilder = new StringBuilder("");
		if (child != null && child.size() > 0) {
			for (Category subcat : child) {
				if (subcat.getApp_is_summary() == 1) {
					String name = subcat.getApp_name();
					if (name != null) {
						catBuilder.append(name).append("/");
					}
				}
			}
		}
		String retStr = catBuilder.toString();
		if (retStr != null && !retStr.equals("")) {
			retStr = retStr.substring(0, retStr.length() - 1);
		}
		return retStr;
	}

}
