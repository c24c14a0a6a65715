/*
 * Plain mutable holder of six text fields, each with a getter and a setter. Nothing is parsed or
 * checked, so every field stays null until it is set.
 */
package com.calmebex.market.account.bean;

public class ShopNewProductsBean{
	// 店铺信息_新品推荐

	private String market_price;
	/**
	 * Both prices are kept as the exact text that was set, so any numeric parsing, formatting or
	 * comparison is left to the caller.
	 */
	private String price;
	private String it_pic;
	private String name;
	private String sell_no;
	private String source_url;

	public String getMarket_price() {
		return market_price;
	}

	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getIt_pic() {
		return it_pic;
	}

	public void setIt_pic(String it_pic) {
		this.it_pic = it_pic;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSell_no() {
		return sell_no;
	}

	public void setSell_no(String sell_no) {
		this.sell_no = sell_no;
	}

	public String getSource_url() {
		return source_url;
	}

	public void setSource_url(String source_url) {
		this.source_url = source_url;
	}

}
