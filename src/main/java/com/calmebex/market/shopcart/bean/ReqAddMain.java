/*
 * Request fragment for one item to add: public fields is_orgi_item, sm_seq and qty, defaulting to
 * 0, "" and 1, each with a plain accessor pair.
 */
package com.calmebex.market.shopcart.bean;

import com.calmebex.market.common.bean.newbean.Merchandise;

public class ReqAddMain {

	/** 商品货号 */
	public int is_orgi_item = 0;
	/** 商品号 */
	public String sm_seq = "";
	/** 商品数量 */
	public int qty = 1;

	public int getIs_orgi_item() {
		return is_orgi_item;
	}

	public void setIs_orgi_item(int is_orgi_item) {
		this.is_orgi_item = is_orgi_item;
	}

	public String getSm_seq() {
		return sm_seq;
	}

	public void setSm_seq(String sm_seq) {
		this.sm_seq = sm_seq;
	}

	public int getQty() {
		return qty;
	}

	public void setQty(int qty) {
		this.qty = qty;
	}

	/**
	 * Copies only is_orgi_item and sm_seq. Any other argument, including null, returns the
	 * defaults unchanged, and qty stays 1 in every case.
	 */
	public static ReqAddMain fromMerchandise(Object data) {
		ReqAddMain reqAdd = new ReqAddMain();
		if (data instanceof Merchandise) {
			Merchandise merchandise = (Merchandise) data;
			reqAdd.setIs_orgi_item(merchandise.getIs_orgi_item());
			reqAdd.setSm_seq(merchandise.getSm_seq());
		}
		return reqAdd;
	}
}
