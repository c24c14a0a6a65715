/*
 * Holds one raw spec row of a product with no logic beyond getters and setters; MerchandiseItem
 * groups these rows by color and turns each one into a MerchandiseSpecVO.
 */
package com.wellavia.datamodel.valuebean.bean.detail;

import java.io.Serializable;

/**
 * 组合单品/规格
 */
public class MerchandiseSpec implements Serializable {
	
	private String sm_seq = "";
	private String it_name = "";
	private String it_mprice = "0";
	private String sm_price = "0";// new price
	/**
	 * This is the grouping key in MerchandiseItem: rows with equal color text go under one color
	 * entry, and rows with an empty color form a group of their own.
	 */
	private String color = "";
	/**
	 * Becomes the label of the size-level entry built from this row.
	 */
	private String it_size = "";
	/**
	 * Copied into the entry's picture address, so each size entry shows its color's picture.
	 */
	private String it_color_pic = "";
	private String itno = "";// item_no
	private int kind;//商品组合款式
	//商品组合库存
	private int it_saleqty = 0;
	
	public String getSm_seq() {
		return sm_seq;
	}
	public void setSm_seq(String sm_seq) {
		this.sm_seq = sm_seq;
	}
	public String getIt_name() {
		return it_name;
	}
	public void setIt_name(String it_name) {
		this.it_name = it_name;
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
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public String getIt_size() {
		return it_size;
	}
	public void setIt_size(String it_size) {
		this.it_size = it_size;
	}
	public String getIt_color_pic() {
		return it_color_pic;
	}
	public void setIt_color_pic(String it_color_pic) {
		this.it_color_pic = it_color_pic;
	}
	public String getItno() {
		return itno;
	}
	public void setItno(String itno) {
		this.itno = itno;
	}
	public int getKind() {
		return kind;
	}
	public void setKind(int kind) {
		this.kind = kind;
	}
	public int getIt_saleqty() {
		return it_saleqty;
	}
	public void setIt_saleqty(int it_saleqty) {
		this.it_saleqty = it_saleqty;
	}

}
