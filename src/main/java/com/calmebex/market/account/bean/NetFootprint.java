/*
 * Browsing history page: start, next, all and end drive paging, end starts true so an instance
 * never given it reads as finished, and each History groups merchandise under a time string.
 */
package com.calmebex.market.account.bean;

import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.common.bean.newbean.Merchandise;

import java.util.ArrayList;

/** 我的足迹 */
public class NetFootprint extends ApiResponse<NetFootprint>{
	/** 	分页查询索引起始值 */
	public int start;
	/** 	下一页查询索引起始值 */
	public int next;
	/** 	浏览记录总条数 */
	public int all;
	/** 	本次查询是否分页结束 true=是，false=否 */
	public boolean end = true;//默认为true
	/** 	浏览记录列表 */
	public ArrayList<History> historylist = new ArrayList<History>();

	public static class History{
		/** 日期 */
		public String time;
		public ArrayList<Merchandise> merchandise;
	}

}
