/*
 * Flat record of one shaken item: sequence, picture, name, two prices kept as strings, shake type,
 * ship type and is_orgi_item. Every field starts as null or 0, and each setter stores its argument
 * unchanged.
 */
package com.wellavia.datamodel.valuebean.bean;

/**
 * 摇一摇bean
 * Des:包含摇到商品详情
 */
public class ShakeItem {
	private String sm_seq;
	private String sm_pic;
	private String sm_name;
	/**
	 * Both prices are stored as strings, so callers must parse them before comparing or adding.
	 */
	private String it_mprice;
	private String sm_price;
	/**
	 * Any int is accepted for these three codes, and no range is checked here.
	 */
	private int shake_type;
	private int shipType;
	private int is_orgi_item;

	public String getSm_seq() {
		return sm_seq;
	}

	public void setSm_seq(String sm_seq) {
		this.sm_seq = sm_seq;
	}

	public String getSm_pic() {
		return sm_pic;
	}

	public void setSm_pic(String sm_pic) {
		this.sm_pic = sm_pic;
	}

	public String getSm_name() {
		return sm_name;
	}

	public void setSm_name(String sm_name) {
		this.sm_name = sm_name;
	}

	public String getIt_mprice() {
		return it_mprice;
	}

	public void setIt_mprice(String it_mprice) {
		this.it_mprice = it_mprice;
	}

	public String getSm_price() {
		return sm_price;
	}

	public void setSm_price(String sm_price) {
		this.sm_price = sm_price;
	}

	public int getShake_type() {
		return shake_type;
	}

	public void setShake_type(int shake_type) {
		this.shake_type = shake_type;
	}

	public int getIs_orgi_item() {
		return is_orgi_item;
	}

	public void setIs_orgi_item(int is_orgi_item) {
		this.is_orgi_item = is_orgi_item;
	}

	public int getShipType() {
		return shipType;
	}

	public void setShipType(int shipType) {
		this.shipType = shipType;
	}

}
