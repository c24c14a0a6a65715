/*
 * Holds search results: merchandise, category data, filters, a picture base URL and the total page
 * count. Because it is Serializable, the objects held in its fields must also be serializable for
 * an instance to serialize.
 */
package com.wellavia.datamodel.valuebean.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchResultEntity implements Serializable{
	/**
	 * Fixed version id; changing it makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	/**图片外链*/
	private String picUrlBase = "";
	/**总页数*/
	private int totalPageCount = 0;
	/**商品集合*/
	private ArrayList<Merchandise> MerchandiseList;
	/**分类选项*/
	private ArrayList<Category> CategoryTree;
	/**分类树*/
	private ArrayList<Cate> CateTree;
	/**筛选条件*/
	private Filter FilterTree;
	
	/**
	 * The list and filter fields have no initializer, so their getters return null until set.
	 */
	public ArrayList<Cate> getCateTree() {
		return CateTree;
	}
	public ArrayList<Category> getCategoryTree() {
		return CategoryTree;
	}
	public Filter getFilterTree() {
		return FilterTree;
	}
	public ArrayList<Merchandise> getMerchandiseList() {
		return MerchandiseList;
	}
	public String getPicUrlBase() {
		return picUrlBase;
	}
	public int getTotalPageCount() {
		return totalPageCount;
	}
	public void setCateTree(ArrayList<Cate> cateTree) {
		CateTree = cateTree;
	}
	public void setCategoryTree(ArrayList<Category> categoryTree) {
		CategoryTree = categoryTree;
	}
	public void setFilterTree(Filter filterTree) {
		FilterTree = filterTree;
	}
	public void setMerchandiseList(ArrayList<Merchandise> merchandiseList) {
		MerchandiseList = merchandiseList;
	}
	public void setPicUrlBase(String picUrlBase) {
		this.picUrlBase = picUrlBase;
	}
	public void setTotalPageCount(int totalPageCount) {
		this.totalPageCount = totalPageCount;
	}
}
