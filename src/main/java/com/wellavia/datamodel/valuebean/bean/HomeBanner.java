/*
 * Holds one home-page banner entry as a mutable value object: a type code, a picture, a title,
 * click content and a validity window kept as strings, plus optional extras. Fields are read and
 * written directly for the public ones, or through plain getters and setters. No method validates
 * or converts a value.
 */
package com.wellavia.datamodel.valuebean.bean;

import com.calmebex.market.home.bean.Pic;

public class HomeBanner{
	
	/**banner类型（1-h5 2-category 3-searchstring 4-merchandise 5-promotions 6-h5）*/
	public static final int BANNER_H5 = 1;
	public static final int BANNER_CATEGORY = 2;
	public static final int BANNER_KEYWORD = 3;
	public static final int BANNER_MERCHANDISE = 4;
	public static final int BANNER_PROMOTE = 5;
	public static final int BANNER_H5_NEW = 6;
	
	/**banner类型*/
	public int bannerType = 0;
	
	/**图片标题*/
	public String title = "";
	/**图片url*/
	public String picUrl = "";
	/**图片点击响应内容*/
	public String content = "";
	/**图片生效开始时间*/
	public String startTime = "";
	/**图片生效结束时间*/
	public String endTime = "";
	/**b类型为3时使用搜索设置搜索来源*/
	 public String searchFromType = "7";
	/**b类型为3时使用搜索名称显示*/
	private String desc = "";
	/**判断banner是单个还是多个*/
	private int type = 0;
	/**banner索引*/
	private int index;
	/**banner_s背景色*/
	private String color;
	/**banner_m子项*/
	private Pic pic = null;
	/**购物流程跟踪*/
    public String trackType;
	
	/**
	 * Returns the same value as the public bannerType field, which starts at 0 and so matches none
	 * of the type codes.
	 */
	public int getBannerType() {
		return bannerType;
	}
	/**
	 * color and pic have no initializer, so their getters return null until set, unlike the string
	 * fields that default to empty text.
	 */
	public String getColor() {
		return color;
	}
	public String getContent() {
		return content;
	}
	public String getDesc() {
		return desc;
	}
	/**
	 * Start and end times stay plain strings; any parsing or comparison is left to the caller.
	 */
	public String getEndTime() {
		return endTime;
	}
	public int getIndex() {
		return index;
	}
	public Pic getPic() {
		return pic;
	}
	public String getPicUrl() {
		return picUrl;
	}
	/**
	 * Defaults to "7" rather than empty, so a banner the caller never sets still carries that
	 * search source.
	 */
	public String getSearchFromType() {
		return searchFromType;
	}
	public String getStartTime() {
		return startTime;
	}
	public String getTitle() {
		return title;
	}
	public int getType() {
		return type;
	}
	public void setBannerType(int bannerType) {
		this.bannerType = bannerType;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public void setPic(Pic pic) {
		this.pic = pic;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public void setSearchFromType(String searchFromType) {
		this.searchFromType = searchFromType;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setType(int type) {
		this.type = type;
	}
}
