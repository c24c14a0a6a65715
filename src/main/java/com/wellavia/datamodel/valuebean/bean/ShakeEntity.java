/*
 * Holds the result of a shake: the item shaken up, its picture URL base and shake type, a paged
 * history of shaken items, the activity id, and whether the client should add the item to the cart
 * or open its detail. The history grows across pages through setShakeHistory. The page count and
 * next number are plain fields that start at 0.
 */
package com.wellavia.datamodel.valuebean.bean;

import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.common.bean.newbean.MerchandiseMain;

import java.util.List;

/**
 * 摇一摇bean
 * Des:包含摇到商品详情
 */

public class ShakeEntity {

	private MerchandiseMain shakeItem;
	private String picUrlBase;
	private int shake_type;

	private List<Merchandise> shakeHistory;
	private int totalPageCount = 0;
	private int nextNo = 0;
	private String actID;

	/**
	 * Takes ADD_SHOPCART or GOTO_DETAIL; an unset field is 0, which equals ADD_SHOPCART.
	 */
	private int gotoDetail;//0 --add to shopcart 1--goto detail

	public static final int ADD_SHOPCART = 0;
	public static final int GOTO_DETAIL = 1;

	public MerchandiseMain getShakeItem() {
		return shakeItem;
	}

	public void setShakeItem(MerchandiseMain shakeItem) {
		this.shakeItem = shakeItem;
	}

	public String getPicUrlBase() {
		return picUrlBase;
	}

	public void setPicUrlBase(String picUrlBase) {
		this.picUrlBase = picUrlBase;
	}

	public int getShake_type() {
		return shake_type;
	}

	public void setShake_type(int shake_type) {
		this.shake_type = shake_type;
	}

	public List<Merchandise> getShakeHistory() {
		return shakeHistory;
	}

	public void setShakeHistory(List<Merchandise> shakeHistory) {
		// 分页
		if (this.shakeHistory == null) {
			this.shakeHistory = shakeHistory;
		} else {
			this.shakeHistory.addAll(shakeHistory);
		}
	}

	public int getTotalPageCount() {
		return totalPageCount;
	}

	public void setTotalPageCount(int totalPageCount) {
		this.totalPageCount = totalPageCount;
	}

	public int getNextNo() {
		return nextNo;
	}

	public void setNextNo(int nextNo) {
		this.nextNo = nextNo;
	}

	public String getActID() {
		return actID;
	}

	public void setActID(String actID) {
		this.actID = actID;
	}

	public int getGotoDetail() {
		return gotoDetail;
	}

	public void setGotoDetail(int gotoDetail) {
		this.gotoDetail = gotoDetail;
	}
}
