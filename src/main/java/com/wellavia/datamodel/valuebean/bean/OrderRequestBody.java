/*
 * Collects the parameters of an order request: city, action, address, invoice, payment, score and
 * client-device fields, plus the cart items being ordered. Callers fill it through the setters and
 * then call getKVmap, which copies the scalar fields and the consignee into a fresh map keyed by
 * field-style names. The shopcartItem list is held here but getKVmap does not put it into that
 * map. Unlike the response beans beside it, this class does not implement Serializable.
 */
package com.wellavia.datamodel.valuebean.bean;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderRequestBody {
	private String cityCode;
	private int action;
	private AddressItem consignee;
	private String pointId;
	private String ticket;
	private String pcash;
	private int isCardUsed;
	private int invoiceType;
	private int is_sensitive;
	private int use_score;
	private String invoiceTitle;
	private int isSeperate;
	private int pay_code;

	public String getOrder_flag() {
		return order_flag;
	}

	public void setOrder_flag(String order_flag) {
		this.order_flag = order_flag;
	}

	public int getIs_sensitive() {
		return is_sensitive;
	}

	public void setIs_sensitive(int is_sensitive) {
		this.is_sensitive = is_sensitive;
	}

	/**
	 * Starts as an empty list, so getShopcartItem returns non-null until setShopcartItem is handed
	 * null. The setter stores whatever list it receives, by reference.
	 */
	private ArrayList<ShopcartItem> shopcartItem = new ArrayList<ShopcartItem>();

	private int osType;

	private String order_flag;
	private String orderId;
	/**
	 * app_version and phone_model default to empty strings, so getKVmap puts "" for them when they
	 * are unset. The other String fields default to null and map to null values.
	 */
	private String app_version = "";
	private String phone_model = "";
	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public AddressItem getConsignee() {
		return consignee;
	}

	public void setConsignee(AddressItem consignee) {
		this.consignee = consignee;
	}

	public String getPointId() {
		return pointId;
	}

	public void setPointId(String pointId) {
		this.pointId = pointId;
	}

	public int getIsCardUsed() {
		return isCardUsed;
	}

	public void setIsCardUsed(int isCardUsed) {
		this.isCardUsed = isCardUsed;
	}

	public int getInvoiceType() {
		return invoiceType;
	}

	public void setInvoiceType(int invoiceType) {
		this.invoiceType = invoiceType;
	}

	public String getInvoiceTitle() {
		return invoiceTitle;
	}

	public void setInvoiceTitle(String invoiceTitle) {
		this.invoiceTitle = invoiceTitle;
	}

	public ArrayList<ShopcartItem> getShopcartItem() {
		return shopcartItem;
	}

	public void setShopcartItem(ArrayList<ShopcartItem> shopcartItem) {
		this.shopcartItem = shopcartItem;
	}

	public int getIsSeperate() {
		return isSeperate;
	}

	public void setIsSeperate(int isSeperate) {
		this.isSeperate = isSeperate;
	}

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public String getPcash() {
		return pcash;
	}

	public void setPcash(String pcash) {
		this.pcash = pcash;
	}

	public int getOsType() {
		return osType;
	}

	public void setOsType(int osType) {
		this.osType = osType;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public int getPay_code() {
		return pay_code;
	}

	public void setPay_code(int pay_code) {
		this.pay_code = pay_code;
	}

	public String getApp_version() {
		return app_version;
	}

	public void setApp_version(String app_version) {
		this.app_version = app_version;
	}

	public String getPhone_model() {
		return phone_model;
	}

	public void setPhone_model(String phone_model) {
		this.phone_model = phone_model;
	}
	public int getUse_score() {
		return use_score;
	}

	public void setUse_score(int use_score) {
		this.use_score = use_score;
	}

	/**
	 * Builds a new HashMap on each call, so changes to the returned map do not touch this object's
	 * fields. Int fields are autoboxed; for example, action 3 becomes Integer 3 under "action".
	 * Null Strings are stored as null values, which HashMap permits. The consignee is put as the
	 * same object reference.
	 */
	public HashMap<String, Object> getKVmap() {
		HashMap<String, Object> kvMap = new HashMap<String, Object>();
		kvMap.put("cityCode", cityCode);
		kvMap.put("action", action);
		kvMap.put("consignee", consignee);
		kvMap.put("pointId", pointId);
		kvMap.put("ticket", ticket);
		kvMap.put("pcash", pcash);
		kvMap.put("isCardUsed", isCardUsed);
		kvMap.put("invoiceType", invoiceType);
		kvMap.put("invoiceTitle", invoiceTitle);
		kvMap.put("isSeperate", isSeperate);
		kvMap.put("use_score", use_score);
		kvMap.put("osType", osType);
		kvMap.put("orderId", orderId);
		kvMap.put("pay_code", pay_code);
		kvMap.put("is_sensitive", is_sensitive);
		// Keys copy the field names exactly, including their mix of camelCase and underscore
		// styles. Renaming a key changes the map for every caller that reads it.
		kvMap.put("order_flag",order_flag);
		kvMap.put("app_version",app_version);
		kvMap.put("phone_model",phone_model);
		return kvMap;
	}
}
