/*
 * Holds the whole home-page payload: a version, a refresh link, the icon layout, a seckill block
 * and three banner groups for top, middle and bottom. The three banner groups start as empty
 * lists, while the other fields start null.
 */
package com.wellavia.datamodel.valuebean.bean;

import java.util.ArrayList;
import java.util.List;

public class HomeInfo {
	private String version;
	/**刷新设置链接*/
	private String fresh_link;
	/**首页图标位置*/
	private HomeButtonPosition home_button_position;
	/**秒杀商品图列表*/
	private Seckill seckill;
	/**首页上banner位置集合*/
	private List<HomeBanner> top = new ArrayList<HomeBanner>();
	/**首页中部分类集合*/
	private List<HomeBanner> middle = new ArrayList<HomeBanner>();
	/**首页下边商品分类集合*/
	private List<ArrayList<HomeBanner>> bottom = new ArrayList<ArrayList<HomeBanner>>() ;

	/**
	 * bottom nests lists: each element is itself a list of banners, unlike top and middle.
	 */
	public List<ArrayList<HomeBanner>> getBottom() {
		return bottom;
	}
	public String getFresh_link() {
		return fresh_link;
	}
	public HomeButtonPosition getHome_button_position() {
		return home_button_position;
	}
	public List<HomeBanner> getMiddle() {
		return middle;
	}
	public Seckill getSeckill() {
		return seckill;
	}
	public List<HomeBanner> getTop() {
		return top;
	}
	public String getVersion() {
		return version;
	}
	public void setBottom(List<ArrayList<HomeBanner>> bottom) {
		this.bottom = bottom;
	}
	public void setFresh_link(String fresh_link) {
		this.fresh_link = fresh_link;
	}
	public void setHome_button_position(HomeButtonPosition home_button_position) {
		this.home_button_position = home_button_position;
	}
	public void setMiddle(List<HomeBanner> middle) {
		this.middle = middle;
	}
	public void setSeckill(Seckill seckill) {
		this.seckill = seckill;
	}
	/**
	 * Setters store the given reference as is, so passing null replaces the empty default and
	 * later getters return null.
	 */
	public void setTop(List<HomeBanner> top) {
		this.top = top;
	}
	public void setVersion(String version) {
		this.version = version;
	}
}
