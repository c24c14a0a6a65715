/*
 * Holds one purchasable variant of an item as plain mutable state: identifiers, display text such
 * as name, color and size description, image links, and a stock value kept as text, plus
 * selection, quantity and spec flags. Outside the constructors, each field is reached only through
 * its getter and setter, which store and return values unchanged, so whatever a caller passes,
 * including null, comes back as is.
 */
package com.wellavia.datamodel.valuebean.bean;

public class SpecificationMerchandise {

	private String skuId;

	/** sm_name */
	private String sm_name;

	private String colorName;

	private String logoUrl;

	/**
	 * Stock is text, not a number, so callers must parse it themselves; nothing here checks that
	 * it holds digits.
	 */
	private String stock;

	private String styleLogleURL;

	private String sizeDesc;

	/** type */
	private String type;

	private String merchandiseId;

	/**
	 * The eight-argument constructor does not touch select, buyNum, hasSpecification or
	 * merchandiseId, so they stay at 0, 0, false and null until their setters run.
	 */
	private int select;

	private int buyNum;

	private boolean hasSpecification;

	public SpecificationMerchandise() {
	}

	/**
	 * Fills the eight descriptive fields in parameter order; all are String, so swapping two
	 * arguments still compiles and silently stores the wrong values.
	 */
	public SpecificationMerchandise(String skuId, String sm_name,
			String colorName, String logoUrl, String stock,
			String styleLogleURL, String sizeDesc, String type) {
		super();
		this.skuId = skuId;
		this.sm_name = sm_name;
		this.colorName = colorName;
		this.logoUrl = logoUrl;
		this.stock = stock;
		this.styleLogleURL = styleLogleURL;
		this.sizeDesc = sizeDesc;
		this.type = type;
	}

	public String getSkuId() {
		return skuId;
	}

	public void setSkuId(String skuId) {
		this.skuId = skuId;
	}

	public String getSm_name() {
		return sm_name;
	}

	public void setSm_name(String sm_name) {
		this.sm_name = sm_name;
	}

	public String getColorName() {
		return colorName;
	}

	public void setColorName(String colorName) {
		this.colorName = colorName;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public String getStyleLogleURL() {
		return styleLogleURL;
	}

	public void setStyleLogleURL(String styleLogleURL) {
		this.styleLogleURL = styleLogleURL;
	}

	public String getSizeDesc() {
		return sizeDesc;
	}

	public void setSizeDesc(String sizeDesc) {
		this.sizeDesc = sizeDesc;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMerchandiseId() {
		return merchandiseId;
	}

	public void setMerchandiseId(String merchandiseId) {
		this.merchandiseId = merchandiseId;
	}

	public int getSelect() {
		return select;
	}

	public void setSelect(int select) {
		this.select = select;
	}

	public int getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}

	public boolean isHasSpecification() {
		return hasSpecification;
	}

	public void setHasSpecification(boolean hasSpecification) {
		this.hasSpecification = hasSpecification;
	}
}
