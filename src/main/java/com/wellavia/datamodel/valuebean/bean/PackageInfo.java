/*
 * Describes one delivery package: sequence ids, deadlines, freight details, a count, a price
 * display string, merchant data and the cart items it contains. Most String fields start as empty
 * strings and price_show starts as "0", so their getters return non-null values until a setter
 * stores null; merchant_url starts as null. setPackageItems is the only setter with logic: it
 * replaces null with a new empty list, which keeps getPackageItems non-null.
 */
package com.wellavia.datamodel.valuebean.bean;

import java.util.ArrayList;
import java.util.List;

public class PackageInfo {
	private String fdl_seq = "";
	private String ds_name = "";
	private String ser_seqs = "";
	private String deliver_deadline = "";
	private String freight_number = "";
	private String ship_deadline = "";
	private int count = 0;
	/**
	 * Kept as text with a default of "0", so a display shows zero before a real price is set. This
	 * class does no arithmetic on it.
	 */
	private String price_show = "0";
	private String need_to_by_cart = "";
	private String merchant_url;
	private int is_mall;
	private String disable_reason = "";
	private int is_fresh_prod;
	/**
	 * Defaults to a fixed Chinese display label when no freight name is set. setFreight_name can
	 * overwrite it with any value, null included.
	 */
	private String freight_name = "示例商城自营";

	public String getDisable_reason() {
		return disable_reason;
	}

	public void setDisable_reason(String disable_reason) {
		this.disable_reason = disable_reason;
	}

	public String getFdl_seq() {
		return fdl_seq;
	}

	public void setFdl_seq(String fdl_seq) {
		this.fdl_seq = fdl_seq;
	}

	public String getDs_name() {
		return ds_name;
	}

	public void setDs_name(String ds_name) {
		this.ds_name = ds_name;
	}

	/**
	 * 商品类型：0自营，1商盟
	 */
	private int ds_type;

	public String getFreight_name() {
		return freight_name;
	}

	public void setFreight_name(String freight_name) {
		this.freight_name = freight_name;
	}

	public void setDs_type(int ds_type) {
		this.ds_type = ds_type;
	}

	/**
	 * The ds_type codes 0 and 1, matching the meanings in that field's comment. setDs_type does
	 * not check against them, so any other int is stored as well.
	 */
	public static final int TYPE_CALMEBEX = 0;
	public static final int TYPE_SHOPMART = 1;

	public int getDs_type() {
		return ds_type;
	}

	public String getSer_seqs() {
		return ser_seqs;
	}

	public void setSer_seqs(String ser_seqs) {
		this.ser_seqs = ser_seqs;
	}

	public String getDeliver_deadline() {
		return deliver_deadline;
	}

	public void setDeliver_deadline(String deliver_deadline) {
		this.deliver_deadline = deliver_deadline;
	}

	public String getFreight_number() {
		return freight_number;
	}

	public void setFreight_number(String freight_number) {
		this.freight_number = freight_number;
	}

	public String getShip_deadline() {
		return ship_deadline;
	}

	public void setShip_deadline(String ship_deadline) {
		this.ship_deadline = ship_deadline;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getPrice_show() {
		return price_show;
	}

	public void setPrice_show(String price_show) {
		this.price_show = price_show;
	}

	public String getNeed_to_by_cart() {
		return need_to_by_cart;
	}

	public void setNeed_to_by_cart(String need_to_by_cart) {
		this.need_to_by_cart = need_to_by_cart;
	}
	
	/**
	 * Starts as an empty list, and setPackageItems never lets it become null.
	 */
	private List<ShopcartItem> packageItems = new ArrayList<ShopcartItem>();

	/**
	 * @return the packageItems
	 */
	public List<ShopcartItem> getPackageItems() {
		// Returns the live list, so adding or removing items through it changes this package's
		// contents.
		return packageItems;
	}

	/**
	 * @param packageItems the packageItems to set
	 */
	public void setPackageItems(List<ShopcartItem> packageItems) {
		// The null guard lets callers iterate the items without a check; setPackageItems(null)
		// leaves a new empty ArrayList. A non-null list is stored by reference, so the caller's
		// later changes to that list show through here.
		if(packageItems!=null){
			this.packageItems = packageItems;
		}else{
			this.packageItems = new ArrayList<ShopcartItem>();
		}
	}
	public int getIs_fresh_prod() {
		return is_fresh_prod;
	}

	public void setIs_fresh_prod(int is_fresh_prod) {
		this.is_fresh_prod = is_fresh_prod;
	}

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
}
