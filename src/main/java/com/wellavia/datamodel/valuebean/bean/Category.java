/*
 * Models a node in a category tree whose child list holds further Category nodes. hasSubCategory
 * reads the is_leaf code, and getSubDescription joins the app_name of direct children flagged
 * app_is_summary 1 into a slash-separated label; both constructors leave selected false.
 */
package com.wellavia.datamodel.valuebean.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @Title Category
 * @Description(Java Bean For Json Parse)
 */
public class Category implements Serializable{

	private static final long serialVersionUID = 1L;
	private String si_seq;
	private String si_name;
	private String app_name;
	private String icon;
	private int app_is_summary;
	private int si_type;
	private int is_leaf;
	private boolean selected;
	private ArrayList<Category> child;

	public Category() {
		super();
	}

	/**
	 * Copies every argument except selected, which it sets false; the child list is kept by
	 * reference, not copied.
	 */
	public Category(String si_seq, String si_name, String app_name,
			String icon, int app_is_summary, int si_type, int is_leaf,
			ArrayList<Category> child) {
		super();
		this.si_seq = si_seq;
		this.si_name = si_name;
		this.app_name = app_name;
		this.icon = icon;
		this.app_is_summary = app_is_summary;
		this.si_type = si_type;
		this.is_leaf = is_leaf;
		this.child = child;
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
	 * Returns true only when is_leaf is exactly 0, so a Category built with the no-arg constructor
	 * and never given is_leaf reports children; any other value, negative included, reports none.
	 */
	public boolean hasSubCategory(){
		if(is_leaf == 0){
			return true;
		}else{
			return false;
		}

	}

	/**
	 * Looks one level down, not recursively. Example: children A (summary 1), B (summary 0) and C
	 * (summary 1) build "A/C/" and return "A/C"; a null or empty child list, or no qualifying
	 * child, returns "".
	 */
	public String getSubDescription() {
		StringBuilder builder = new StringBuilder();
		if (child != null && child.size() > 0) {
			for (Category category : child) {
				// 只展示后台标记为精华的子分类
				if (category.getApp_is_summary() != 1) {
					continue;
				}
				String tempType = category.getApp_name();
				// A qualifying child with a null app_name adds nothing, not even a separator.
				if (tempType != null) {
					builder.append(tempType).append("/");
				}
			}
		}
		String typeStr = builder.toString();
		// Drops the trailing slash the loop leaves after the last name.
		if (typeStr != null && !typeStr.equals("")) {
			typeStr = typeStr.substring(0, typeStr.length() - 1);
		}
		return typeStr;
	}
}
