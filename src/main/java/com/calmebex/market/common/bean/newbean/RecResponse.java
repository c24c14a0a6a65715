/*
 * Serializable response carrying a list of RecommendInfo groups, an image base URL and a type
 * string. The two index helpers read the keyword or the merchandise list of one group and guard
 * against null at each step of the chain.
 */
package com.calmebex.market.common.bean.newbean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 推荐数据集合
 * */
public class RecResponse implements Serializable {
	
	private static final long serialVersionUID = 1L;
	

	/***推荐数据集合*/
	private ArrayList<RecommendInfo> recommendList     = new ArrayList<RecommendInfo>();
	/** 图片服务器url*/
	private String                   picUrlBase;
	/*** 返回数据的类型*/
	private String                   type;
	
	
	
	
	/**
	 * recommendList starts as an empty list, but the setter can store null. Both index helpers
	 * check for that case.
	 */
	public ArrayList<RecommendInfo> getRecommendList() {
		return recommendList;
	}
	
	public void setRecommendList(ArrayList<RecommendInfo> recommendList) {
		this.recommendList = recommendList;
	}
	
	
	public String getPicUrlBase() {
		return picUrlBase;
	}
	
	public void setPicUrlBase(String picUrlBase) {
		this.picUrlBase = picUrlBase;
	}
	
	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	

	/**从RecResponse获取titile的内容*/
	public String getKeywordByIndex(int index){
		// Returns an empty string when the list, the entry or its keyword is null. The checks do
		// not cover the index range, so an index outside 0..size-1 makes get throw
		// IndexOutOfBoundsException.
		String tempSting = "";
		// The && chain is evaluated left to right and stops at the first null, so no later get
		// call dereferences a null.
		if (this.getRecommendList()!=null&&
				this.getRecommendList().get(index)!=null&&
				this.getRecommendList().get(index).getKeyword()!=null) {
			tempSting = this.getRecommendList().get(index).getKeyword();
		}
		return tempSting;
	}
	
	
   /**从RecResponse的根据索引返回该索引的推荐商品列表*/
	public ArrayList<Merchandise> getMerchandiseListByIndex(int index){
		// Returns null, not an empty list, when anything along the chain is missing. For example,
		// index 0 on a list whose first RecommendInfo has a null merchandise list yields null, so
		// callers must null-check.
		ArrayList<Merchandise> tempMerchandiseList = null;
		if (this.getRecommendList()!=null&&
				this.getRecommendList().get(index)!=null&&
				this.getRecommendList().get(index).getMerchandiseList()!=null) {
			// Hands back the entry's own list rather than a copy, so edits by the caller change
			// the stored group.
			tempMerchandiseList = this.getRecommendList().get(index).getMerchandiseList();
		}
		return tempMerchandiseList;
	}
}
