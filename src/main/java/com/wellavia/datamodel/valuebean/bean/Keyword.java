/*
 * Plain keyword and displayTitle pair; the no-argument constructor leaves both null until the
 * setters fill them in.
 */
package com.wellavia.datamodel.valuebean.bean;

public class Keyword {

	/**
	 * 搜索关键词实体
	 */

	private String keyword;

	private String displayTitle;

	public Keyword() {
		super();
	}

	public Keyword(String keyword, String displayTitle) {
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

}
