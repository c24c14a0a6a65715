/*
 * Carries one search-suggestion keyword with its display title, the related category, content,
 * custom keyword and campaign lists, and a few scalar fields. Getters hand back the stored list
 * itself, so edits made by a caller change this object.
 */
package com.calmebex.market.search.bean;

import java.util.ArrayList;

public class CateKeyword {
	private String keyword;
	private String displayTitle;
	private ArrayList<CategoryEntity> categoryList;
	private ArrayList<ContentEntity>  content;
	private ArrayList<CustomKeywordEntity> customKeyword;
	private ArrayList<CampaignEntity> campaign;
	private String cp_seq;
	private int type;
	private boolean isCategory = false;
	private String phone;
	private String query_s;
	
	public CateKeyword() {
	}
	
	/**
	 * Fills only keyword and displayTitle; every list stays null and type stays 0 until a setter
	 * runs, so callers reading the lists must handle null.
	 */
	public CateKeyword(String keyword, String displayTitle) {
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

	/**
	 * Stores the given list without copying, so later changes to it show through getCategoryList.
	 */
	public void setCategoryList(ArrayList<CategoryEntity> categoryList) {
		this.categoryList = categoryList;
	}

	public ArrayList<ContentEntity> getContent() {
		return content;
	}

	public void setContent(ArrayList<ContentEntity> content) {
		this.content = content;
	}

	public ArrayList<CustomKeywordEntity> getCustomKeyword() {
		return customKeyword;
	}

	public void setCustomKeyword(ArrayList<CustomKeywordEntity> customKeyword) {
		this.customKeyword = customKeyword;
	}

	public ArrayList<CampaignEntity> getCampaign() {
		return campaign;
	}

	public void setCampaign(ArrayList<CampaignEntity> campaign) {
		this.campaign = campaign;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getQuery_s() {
		return query_s;
	}

	public void setQuery_s(String query_s) {
		this.query_s = query_s;
	}
}
