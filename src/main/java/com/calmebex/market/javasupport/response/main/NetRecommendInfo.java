/*
 * One recommendation banner: its title and the products under it, with the product list starting
 * empty.
 */
package com.calmebex.market.javasupport.response.main;

import java.util.ArrayList;

/**
 *	首页的推荐商品列表 
 */
public class NetRecommendInfo {

	
	public String keyword; // 通栏名称
	public ArrayList<NetMerchandise> MerchandiseList=new ArrayList<>();
}
