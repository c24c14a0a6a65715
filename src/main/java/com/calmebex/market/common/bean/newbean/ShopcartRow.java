/*
 * Describes one cart row sent to the server: its id, the quantity to change, a 0/1 selection flag
 * and optional extra fields. Overloaded constructors fill different subsets of fields and leave
 * the rest at their defaults. The boolean overloads store selection as 1 or 0.
 */
package com.calmebex.market.common.bean.newbean;

import java.io.Serializable;

/**
 * @Description 服务器回传对应的单条item的实体对象
 */
public class ShopcartRow implements Serializable {

	/**
	 * Defaults to an empty string, so a row from the no-argument constructor has a non-null id.
	 * sm_seq, campaign_seq and check_pop_info default to null.
	 */
	private String rowid = "";

	private String sm_seq; // 0是需求单

	/**
	 * 希望修改商品个数的 默认为0
	 */
	private int qty = 0;

	/**
	 * 请求参数，反馈到服务器显示，是否购物车中选中
	 */
	private int isCheck = 0;

	private String campaign_seq;

	private int other_qty;

	/**
	 * 货到付款的标示
	 */
	private String check_pop_info;

	 
	private int isOverseas;

	 
	private int isMall;


	/**
	 * 商品类型
	 */
	private int product_type;

	public ShopcartRow() {
		super();
	}

	/**
	 * Sets only rowid, qty and other_qty. isCheck stays 0 and product_type stays 0.
	 */
	public ShopcartRow(String rowid, int qty, int other_qty) {
		super();
		this.rowid = rowid;
		this.qty = qty;
		this.other_qty = other_qty;
	}

	public ShopcartRow(String rowid, String campaign_seq) {
		super();
		this.rowid = rowid;
		this.campaign_seq = campaign_seq;
	}

	/**
	 * The boolean overloads map true to 1 and false to 0. For example, new ShopcartRow("r1", true)
	 * gives isCheck 1 while qty keeps its default of 0.
	 */
	public ShopcartRow(String rowid, boolean isCheck) {
		super();
		this.rowid = rowid;
		this.isCheck = isCheck ? 1 : 0;
	}

	// 一步下单的构造方法
	public ShopcartRow(String rowid, boolean isCheck, String check_pop_info) {
		super();
		this.rowid = rowid;
		this.isCheck = isCheck ? 1 : 0;
		this.check_pop_info = check_pop_info;
	}

	/**
	 * Same as the three-argument overload, but it also sets product_type. Without it, product_type
	 * stays 0.
	 */
	public ShopcartRow(String rowid, boolean isCheck, String check_pop_info, int product_type) {
		super();
		this.rowid = rowid;
		this.isCheck = isCheck ? 1 : 0;
		this.check_pop_info = check_pop_info;
		this.product_type = product_type;
	}

	public String getSm_seq() {
		return sm_seq;
	}

	public void setSm_seq(String sm_seq) {
		this.sm_seq = sm_seq;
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

	public String getCheck_pop_info() {
		return check_pop_info;
	}

	public void setCheck_pop_info(String check_pop_info) {
		this.check_pop_info = check_pop_info;
	}

	public int getProduct_type() {
		return product_type;
	}

	public void setProduct_type(int product_type) {
		this.product_type = product_type;
	}

}
