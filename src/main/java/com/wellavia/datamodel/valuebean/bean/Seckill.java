/*
 * Holds one seckill activity: its sequence number, a countdown, picture and page links, and its
 * merchandise list.
 */
package com.wellavia.datamodel.valuebean.bean;

import java.util.ArrayList;

/** 秒杀活动商品图列表 */
public class Seckill {

	/** 秒杀活动编号 */
	private int act_seq;
	/** 倒计时 */
	private int countdown = 0;
	/** 秒杀图片链接 */
	private String picUrlBase = "";
	/** h5页面链接 */
	private String h5UrlFull = "";
	/** 商品列表 */
	private ArrayList<Merchandise> actItems;

	/**
	 * actItems has no initializer, so this returns null until set. countdown defaults to 0 and the
	 * strings default to empty text.
	 */
	public ArrayList<Merchandise> getActItems() {
		return actItems;
	}

	public int getAct_seq() {
		return act_seq;
	}

	/**
	 * Kept as a plain int; nothing here fixes a unit or decrements it.
	 */
	public int getCountdown() {
		return countdown;
	}

	public String getH5UrlFull() {
		return h5UrlFull;
	}

	public String getPicUrlBase() {
		return picUrlBase;
	}

	public void setActItems(ArrayList<Merchandise> actItems) {
		this.actItems = actItems;
	}

	public void setAct_seq(int act_seq) {
		this.act_seq = act_seq;
	}

	public void setCountdown(int countdown) {
		this.countdown = countdown;
	}

	public void setH5UrlFull(String h5UrlFull) {
		this.h5UrlFull = h5UrlFull;
	}

	public void setPicUrlBase(String picUrlBase) {
		this.picUrlBase = picUrlBase;
	}
}
