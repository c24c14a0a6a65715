/*
 * Describes one sub-block of a home page: a title, a content type code, a layout code, and either
 * a banner list or a seckill payload. The constants give the expected type and layout codes, but
 * the setters store any int without checking it.
 */
package com.wellavia.datamodel.valuebean.bean;

import java.util.ArrayList;

/** 首页Pager套页面中子块 */
public class HomeBlock{
	public static final int HOME_BLOCK_TYPE_BANNER = 1;
	public static final int HOME_BLOCK_TYPE_ICON = 2;
	public static final int HOME_BLOCK_TYPE_MENU = 3;
	public static final int HOME_BLOCK_TYPE_CATEGORY = 4;
	public static final int HOME_BLOCK_TYPE_DEFINE = 5;
	public static final int HOME_BLOCK_TYPE_SECKILL = 6;
	/**广告类型*/
	public static final int HOME_BLOCK_TYPE_AD = 7;
	
	/**展示样式（1-1*2 2-2*1 3-1*1）*/
	public static final int HOME_BLOCK_DEFINE_1_2 = 1;
	public static final int HOME_BLOCK_DEFINE_2_1 = 2;
	public static final int HOME_BLOCK_DEFINE_1_1 = 3;
	
	/**子标题*/
	private String title = "";
	/**子内容类型（1-banner 2-icon 3-button menu 4-n * category 5-homedefine 6-seckill 7-ad）*/
	private int type = 0;
	/**样式（1-1*2 2-2*1 3-1*1）*/
	private int layout = 0;
	/**banner集合*/
	ArrayList<HomeBanner> bannerList = null;
	/**定制秒杀活动*/
	private Seckill seckill = null;
	
	/**
	 * bannerList starts as null, not as an empty list, so callers must null-check it before
	 * iterating.
	 */
	public ArrayList<HomeBanner> getBannerList() {
		return bannerList;
	}
	public int getLayout() {
		return layout;
	}
	/**
	 * Null unless setSeckill was called.
	 */
	public Seckill getSeckill()
	{
		return seckill;
	}
	public String getTitle() {
		return title;
	}
	public int getType() {
		return type;
	}
	public void setBannerList(ArrayList<HomeBanner> bannerList) {
		this.bannerList = bannerList;
	}
	public void setLayout(int layout) {
		this.layout = layout;
	}
	public void setSeckill(Seckill seckill)
	{
		this.seckill = seckill;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setType(int type) {
		this.type = type;
	}
}
