/*
 * Related recommendations for browsing history: each Similar pairs a keyword with a merchandise
 * list, alongside one picUrlBase string.
 */
package com.calmebex.market.account.bean;

import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.common.bean.newbean.Merchandise;

import java.util.ArrayList;

/** 我的足迹-相关推荐 */
public class NetFootprintSimilar extends ApiResponse<NetFootprintSimilar>{

	public String picUrlBase;
	public ArrayList<Similar> recommendList;
	public static class Similar{
		public String keyword;
		public ArrayList<Merchandise> MerchandiseList;
	}
}
