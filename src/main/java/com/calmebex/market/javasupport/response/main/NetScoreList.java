/*
 * Points history response, typed to itself: one page of entries, page and total counts, and point
 * totals held as strings that start empty.
 */
package com.calmebex.market.javasupport.response.main;

import com.calmebex.market.base.ApiResponse;

import java.util.ArrayList;

public class NetScoreList extends ApiResponse<NetScoreList> {
	
	public ArrayList<NetScoreInfo> pointList=new ArrayList<>();//積分明細的列表
	public int total_page;//积分的总页数
	public String allScore="";//總積分
	public String waitScore="";	//待生效积分
	 public String expireScore=""; //	即将过期积分	
	 public int totalNum;
}
