/*
 * Holds a version string, a list of Category objects and an icon base URL string. The field
 * CategoryTree differs from the parameter categoryTree only in case, which is why the constructor
 * and setter assign it without this. The getter returns the stored list itself.
 */
package com.wellavia.datamodel.valuebean.bean;

import java.util.ArrayList;

public class CategoryResponse {

	/**
	 * 版本号
	 */
	private String versionNo;

	/**
	 * 分类树
	 */
	private ArrayList<Category> CategoryTree;

	/**
	 * 图片路径
	 */
	private String iconUrlBase;

	public CategoryResponse() {
		super();
	}

	public CategoryResponse(String versionNo, ArrayList<Category> categoryTree, String iconUrlBase) {
		super();
		this.versionNo = versionNo;
		CategoryTree = categoryTree;
		this.iconUrlBase = iconUrlBase;
	}

	public String getVersionNo() {
		return versionNo;
	}

	public void setVersionNo(String versionNo) {
		this.versionNo = versionNo;
	}

	public ArrayList<Category> getCategoryTree() {
		return CategoryTree;
	}

	public void setCategoryTree(ArrayList<Category> categoryTree) {
		CategoryTree = categoryTree;
	}

	public String getIconUrlBase() {
		return iconUrlBase;
	}

	public void setIconUrlBase(String iconUrlBase) {
		this.iconUrlBase = iconUrlBase;
	}

}
