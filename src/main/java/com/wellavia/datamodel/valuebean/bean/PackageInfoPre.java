/*
 * Serializable summary of one package before ordering: the merchant id and url, price, tax, fee
 * and total amounts, a goods count, buyability with its reason, and overseas details such as mode,
 * customs and provider. Amounts and the goods count are held as strings and flags as ints. Fields
 * start as null or 0, and every setter stores its argument unchecked. PackageListItem pairs one of
 * these with the cart items of the same package.
 */
package com.wellavia.datamodel.valuebean.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the id Java derives changes whenever fields are added or
 * removed.
 */
public class PackageInfoPre implements Serializable{

	public int getIs_show() {
		return is_show;
	}

	public void setIs_show(int is_show) {
		this.is_show = is_show;
	}

	public String getFreight_name() {
		return freight_name;
	}

	public void setFreight_name(String freight_name) {
		this.freight_name = freight_name;
	}

	private String merchant_id;
	private String package_price_show;
	/**
	 * The tax, fee and total amounts are strings, like the price shown, so this class does no
	 * parsing or summing of them.
	 */
	private String package_taxfee;
	private String package_no_fee;
	private String package_goods_total;
	private String package_total_prices;
	private String freight_name ;
	/**
	 * A String here, whereas PackageInfo keeps its count as an int. Callers that compare the two
	 * must convert one side.
	 */
	private String package_goods_count;
	/**
	 * An int flag paired with the able_buy_reason text. The two are set independently, and nothing
	 * here keeps them consistent.
	 */
	private int able_buy;
	private String able_buy_reason;
	private String merchant_url;
	private int is_mall;
	/**
	 * The overseas flag and the mode, customs and provider fields are independent. No code here
	 * clears or checks the detail fields when the flag is 0.
	 */
	private int is_overseas;
	private int overseas_mode;
	private String overseas_customs;
	private String overseas_provider;
	/**
	 * Defaults to 0 until setIs_show is called.
	 */
	private int is_show;
	public String getMerchant_url() {
		return merchant_url;
	}

	public void setMerchant_url(String merchant_url) {
		this.merchant_url = merchant_url;
	}

	public int getIs_mall() {
		return is_mall;
	}

	public void setIs_mall(int is_mall) {
		this.is_mall = is_mall;
	}

	public int getIs_overseas() {
		return is_overseas;
	}

	public void setIs_overseas(int is_overseas) {
		this.is_overseas = is_overseas;
	}

	public int getOverseas_mode() {
		return overseas_mode;
	}

	public void setOverseas_mode(int overseas_mode) {
		this.overseas_mode = overseas_mode;
	}

	public String getOverseas_customs() {
		return overseas_customs;
	}

	public void setOverseas_customs(String overseas_customs) {
		this.overseas_customs = overseas_customs;
	}

	public String getOverseas_provider() {
		return overseas_provider;
	}

	public void setOverseas_provider(String overseas_provider) {
		this.overseas_provider = overseas_provider;
	}
	public String getMerchant_id() {
		return merchant_id;
	}

	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}
	public String getPackage_price_show() {
		return package_price_show;
	}

	public void setPackage_price_show(String package_price_show) {
		this.package_price_show = package_price_show;
	}

	public String getPackage_taxfee() {
		return package_taxfee;
	}

	public void setPackage_taxfee(String package_taxfee) {
		this.package_taxfee = package_taxfee;
	}

	public String getPackage_no_fee() {
		return package_no_fee;
	}

	public void setPackage_no_fee(String package_no_fee) {
		this.package_no_fee = package_no_fee;
	}

	public String getPackage_goods_total() {
		return package_goods_total;
	}

	public void setPackage_goods_total(String package_goods_total) {
		this.package_goods_total = package_goods_total;
	}

	public String getPackage_total_prices() {
		return package_total_prices;
	}

	public void setPackage_total_prices(String package_total_prices) {
		this.package_total_prices = package_total_prices;
	}

	public String getPackage_goods_count() {
		return package_goods_count;
	}

	public void setPackage_goods_count(String package_goods_count) {
		this.package_goods_count = package_goods_count;
	}

	public int getAble_buy() {
		return able_buy;
	}

	public void setAble_buy(int able_buy) {
		this.able_buy = able_buy;
	}

	public String getAble_buy_reason() {
		return able_buy_reason;
	}

	public void setAble_buy_reason(String able_buy_reason) {
		this.able_buy_reason = able_buy_reason;
	}

	
	
	
	
}
