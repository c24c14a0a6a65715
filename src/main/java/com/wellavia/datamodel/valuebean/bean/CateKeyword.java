/*
 * Pairs a keyword and its displayTitle with an optional cp_seq, a list of CategoryEntity items and
 * an isCategory flag. The two-argument constructor fills only keyword and displayTitle, leaving
 * cp_seq and categoryList null and isCategory false until the setters run. Unlike Cate and
 * CategoryEntity, it does not implement Serializable.
 */
package com.wellavia.datamodel.valuebean.bean;

import java.util.ArrayList;

public class CateKeyword {
	private String keyword;

	private String cp_seq;

	private String displayTitle;

	// 分类列表
	private ArrayList<CategoryEntity> categoryList;

	private boolean isCategory = false;

	public CateKeyword() {
		super();
	}

	public CateKeyword(String keyword, String displayTitle) {
		super();
		this.keyword = keyword;
		this.displayTitle = displayTitle;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getDisplayTitle() {
		return displayTitle;
	}

	public void setDisplayTitle(String displayTitle) {
		this.displayTitle = displayTitle;
	}

	public ArrayList<CategoryEntity> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(ArrayList<CategoryEntity> categoryList) {
		this.categoryList = categoryList;
	}

	public String getCp_seq() {
		return cp_seq;
	}

	public void setCp_seq(String cp_seq) {
		this.cp_seq = cp_seq;
	}

	public void setIsCategory(boolean isCategory) {
		this.isCategory = isCategory;
	}

	public boolean getIsCategory() {
		return isCategory;
	}
}
