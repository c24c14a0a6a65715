/*
 * Holds an int type, a picUrlBase string and a list of RecommendList entries, each a keyword with
 * its merchandise; all three keep their defaults, 0 and null, until the setters run.
 */
package com.wellavia.datamodel.valuebean.bean;

import java.util.ArrayList;

public class ReqRecKeywordSearch {

	private int type;

	private String picUrlBase;

	private ArrayList<RecommendList> recommendList;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPicUrlBase() {
		return picUrlBase;
	}

	public void setPicUrlBase(String picUrlBase) {
		this.picUrlBase = picUrlBase;
	}

	public ArrayList<RecommendList> getRecommendList() {
		return recommendList;
	}

	public void setRecommendList(ArrayList<RecommendList> recommendList) {
		this.recommendList = recommendList;
	}

}
