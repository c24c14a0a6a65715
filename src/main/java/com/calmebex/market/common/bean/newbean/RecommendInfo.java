/*
 * Serializable group of recommended Merchandise under one keyword. It includes a lookup that finds
 * a product in the group by its sm_seq.
 */
package com.calmebex.market.common.bean.newbean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 推荐数据实体
 * */
public class RecommendInfo implements Serializable {


	private static final long serialVersionUID = 1L;


	/** 推荐的关键字*/
	private String keyword;
	/** 推荐的商品列表*/
	private ArrayList<Merchandise> MerchandiseList     = new ArrayList<Merchandise>();


	public ArrayList<Merchandise> getMerchandiseList() {
		return MerchandiseList;
	}

	public void setMerchandiseList(ArrayList<Merchandise> merchandiseList) {
		MerchandiseList = merchandiseList;
	}


	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	/**
	 * Linear search that returns the first Merchandise whose sm_seq equals the argument. A null
	 * argument, a null list, an empty list or no match all give null. For example, with items "1"
	 * then "2", a lookup for "2" returns the second item after two comparisons. If duplicates
	 * exist, the earliest one wins.
	 */
	public Merchandise getMerchandise(String sm_seq) {
		if(null==sm_seq||null==MerchandiseList)
			return null;
		if(0==MerchandiseList.size())
			return null;
		Iterator iterator = MerchandiseList.iterator();
		while (iterator.hasNext()) {
			Merchandise merchandise = (Merchandise) iterator.next();
			// equals is called on the argument, so an item whose sm_seq is null is skipped rather
			// than causing an exception.
			if(sm_seq.equals(merchandise.getSm_seq())){
				return merchandise;
			}
		}
		return null;
	}
}
