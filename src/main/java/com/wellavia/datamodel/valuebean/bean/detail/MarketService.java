/*
 * Serializable holder for an item's service and delivery details: freight text, service notes, a
 * channel code, covered cities, shop and sequence identifiers, and promise lists. Getters and
 * setters pass values straight through, with no conversion or checks.
 */
package com.wellavia.datamodel.valuebean.bean.detail;

import java.io.Serializable;
import java.util.ArrayList;

public class MarketService implements Serializable {

	/** 商品费用：运费 */
	private String freightContent = "";

	/** 特殊服务说明 */
	private String service = "";

	/** 渠道类型:0-直营，1-实体店 */
	private int channelType;

	/** 所辖区域 */
	private ArrayList<String> cityList;

	/** 门店ID */
	private String shopId = "";

	private String sm_seq = "";

	/**服务承诺列表*/
	private ArrayList<String> servicePromise;

	/**自定义服务承诺*/
	private String customPromise;

	public String getFreightContent() {
		return freightContent;
	}

	/**
	 * Stores the argument as given; unlike MerFreight and MerSpec, null is not turned into empty
	 * text here, so the empty-string defaults of these text fields hold only until a setter runs.
	 */
	public void setFreightContent(String freightContent) {
		this.freightContent = freightContent;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public int getChannelType() {
		return channelType;
	}

	/**
	 * Accepts any int; only 0 and 1 are described for this field, and nothing here rejects other
	 * values.
	 */
	public void setChannelType(int channelType) {
		this.channelType = channelType;
	}

	/**
	 * Returns null until setCityList runs, because the field has no initializer; the setter keeps
	 * the caller's list reference.
	 */
	public ArrayList<String> getCityList() {
		return cityList;
	}

	public void setCityList(ArrayList<String> cityList) {
		this.cityList = cityList;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getSm_seq() {
		return sm_seq;
	}

	public void setSm_seq(String sm_seq) {
		this.sm_seq = sm_seq;
	}

	/**
	 * Like cityList: null until set, and the stored list is the caller's own object.
	 */
	public ArrayList<String> getServicePromise() {
		return servicePromise;
	}

	public void setServicePromise(ArrayList<String> servicePromise) {
		this.servicePromise = servicePromise;
	}

	public String getCustomPromise() {
		return customPromise;
	}

	public void setCustomPromise(String customPromise) {
		this.customPromise = customPromise;
	}
}
