/*
 * Single shared instance holding one page of favorite goods; getMerchandise scans goodsList in
 * order and returns the first item whose sm_seq equals the id, or null for a null id, an empty
 * list or no match.
 */
package com.calmebex.market.account.bean;

import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.utils.Utils;

import java.util.ArrayList;

/**
 * 功能描述：收藏商品管理
 *
 */
public class NetSearchFavoriteMerList extends ApiResponse<NetSearchFavoriteMerList> {
	public int count = 0;     // 返回的记录数
	public int pageIndex = 0;// 当前请求的页码
	public int totalPageCount = 0;// 当前结果最大页码
	public ArrayList<Merchandise> goodsList = new ArrayList<Merchandise>();

	/**
	 * Public and mutable, so any code may replace or clear the shared instance directly.
	 */
	public static NetSearchFavoriteMerList merList;

	/**
	 * Private, so getInstance is the only way to obtain an instance from outside this class.
	 */
	private NetSearchFavoriteMerList() {
	}

	public static NetSearchFavoriteMerList getInstance() {
		if (merList == null)
			merList = new NetSearchFavoriteMerList();
		return merList;
	}

	/**
	 * 根据商品Id获取商品信息
	 */
	public Merchandise getMerchandise(String sm_seq) {
		if (sm_seq == null || Utils.isEmpty(goodsList)) {
			return null;
		}
		for (Merchandise merchandise : goodsList) {
			if (sm_seq.equals(merchandise.getSm_seq())) {
				return merchandise;
			}
		}
		return null;
	}

}
