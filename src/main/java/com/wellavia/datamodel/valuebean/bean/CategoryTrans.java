/*
 * Node of a category tree: each node carries its own code, its parent's code, names, an image
 * string and three int flags, and subCategory links to child nodes of the same type. Nothing here
 * checks that a child's parentCode matches its parent's selfCode; the nesting comes only from the
 * lists passed in.
 */
package com.wellavia.datamodel.valuebean.bean;

import java.util.ArrayList;

/**
 * 分类实体，含子分类列表
 *
 */

public class CategoryTrans {

	private String parentCode;
	
	private String selfCode;
	
	private String appName;
	
	private String imgUri;
	
	private String siName;
	
	private int appIsSummary;
	
	private int siType;
	
	private int isLeaf;
	
	private ArrayList<CategoryTrans> subCategory = null;
	
	
	
	
	/**
	 * The arguments run appName, siName, imgUri, which is not the field order, so the fourth
	 * argument is siName and the fifth imgUri; childs is stored as given and may be null.
	 */
	public CategoryTrans(String parentCode,String selfCode,String appName,String siName,String imgUri,int appIsSummary,int siType,int isLeaf ,ArrayList<CategoryTrans> childs){
		this.parentCode = parentCode;
		this.selfCode  =  selfCode;
		this.appName = appName;
		this.siName =siName;
		this.appIsSummary = appIsSummary;
		this.imgUri = imgUri;
		this.siType = siType;
		this.isLeaf = isLeaf;
		this.subCategory = childs;
	}
	
	
	
	public String getParentCode() {
		return parentCode;
	}

	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}

	public String getSelfCode() {
		return selfCode;
	}

	public void setSelfCode(String selfCode) {
		this.selfCode = selfCode;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getImgUri() {
		return imgUri;
	}

	public void setImgUri(String imgUri) {
		this.imgUri = imgUri;
	}

	public String getSiName() {
		return siName;
	}

	public void setSiName(String siName) {
		this.siName = siName;
	}

	public int getAppIsSummary() {
		return appIsSummary;
	}

	public void setAppIsSummary(int appIsSummary) {
		this.appIsSummary = appIsSummary;
	}

	public int getSiType() {
		return siType;
	}

	public void setSiType(int siType) {
		this.siType = siType;
	}

	public int getIsLeaf() {
		return isLeaf;
	}

	public void setIsLeaf(int isLeaf) {
		this.isLeaf = isLeaf;
	}

	public ArrayList<CategoryTrans> getSubCategory() {
		return subCategory;
	}

	public void setSubCategory(ArrayList<CategoryTrans> subCategory) {
		this.subCategory = subCategory;
	}

}
