/*
 * Serializable row of a cart: an id, quantities, a check flag and a campaign id, built through one
 * of four constructors or through setters.
 */
package com.wellavia.datamodel.valuebean.bean;

import java.io.Serializable;

public class ShopcartRow implements Serializable {

	// 行ID，可以是商品ItemNo号，也可以是促销商品的ID
	private String rowid = "";
	// 该行的商品数量
	private int qty = 0;
	// 是否选中标识
	private int isCheck = 0;
	// 折扣活动ID
	private String campaign_seq;
	// 商城数量
	private int other_qty;

	/**
	 * No accessors exist for these three, so the shown methods leave them at null and 0.
	 */
	private String sm_seq; // 商城ID
	private int isMall; // 是否为商城业务 0是/1否
	private int isOverseas; // 是否为海淘业务 0是/1否

	public ShopcartRow() {
	}

	/**
	 * Leaves isCheck at 0 and campaign_seq at null.
	 */
	public ShopcartRow(String rowid, int qty, int other_qty) {
		this.rowid = rowid;
		this.qty = qty;
		this.other_qty = other_qty;
	}

	/**
	 * 更新购物车活动
	 */
	public ShopcartRow(String rowid, String campaign_seq) {
		// With this form qty and other_qty stay 0.
		this.rowid = rowid;
		this.campaign_seq = campaign_seq;
	}

	/**
	 * 全选
	 *
	 * @param rowid
	 * @param isCheck
	 */
	public ShopcartRow(String rowid, boolean isCheck) {
		this.rowid = rowid;
		// Maps true to 1 and false to 0; qty stays 0.
		this.isCheck = isCheck ? 1 : 0;
	}

	public String getRowid() {
		return rowid;
	}

	public void setRowid(String rowid) {
		this.rowid = rowid;
	}

	public int getQty() {
		return qty;
	}

	public void setQty(int qty) {
		this.qty = qty;
	}

	public int getIsCheck() {
		return isCheck;
	}

	public void setIsCheck(int isCheck) {
		this.isCheck = isCheck;
	}

	public String getCampaign_seq() {
		return campaign_seq;
	}

	public void setCampaign_seq(String campaign_seq) {
		this.campaign_seq = campaign_seq;
	}

	public int getOther_qty() {
		return other_qty;
	}

	public void setOther_qty(int other_qty) {
		this.other_qty = other_qty;
	}
}
