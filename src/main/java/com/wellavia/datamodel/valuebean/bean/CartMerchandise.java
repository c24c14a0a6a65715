/*
 * Describes one cart line as a Serializable bean: identifiers, name, image link, price and
 * quantity as strings, an int kind code, an int extra type with its label, and a sequence string.
 * There is no logic; price and quantity stay text, so any totals need parsing in callers.
 */
package com.wellavia.datamodel.valuebean.bean;

import java.io.Serializable;

/**
 * @Title CartMerchandise
 * @Description(Java Bean For Cart Merchandise)
 */
public class CartMerchandise implements Serializable {

    /**
     * An explicit UID keeps earlier serialized instances readable after compatible field changes
     * such as adding a field.
     */
    private static final long serialVersionUID = -2699530205163164966L;
    /**
     * 标准商品ID &组合商品id
     */
    private String merchandiseId;
    /**
     * 具体商品ID
     */
    private String skuId;
    /**
     * 商品名称
     */
    private String sm_name;
    /**
     * 商品图片URL
     */
    private String logoURL;
    /**
     * 价格
     */
    private String sm_price;
    /**
     * 数量
     */
    private String quantity;
    /**
     * 商品状态0，标准商品 1，组合商品
     */
    private int type;
    /**
     * 商品类型: 1 租赁
     */
    private int extra_type;
    /**
     * 标签(租赁商品)
     */
    private String extra_name;

    public String getMerchandiseId() {
        return merchandiseId;
    }

    public void setMerchandiseId(String merchandiseId) {
        this.merchandiseId = merchandiseId;
    }

    public String getSm_name() {
        return sm_name;
    }

    public void setSm_name(String sm_name) {
        this.sm_name = sm_name;
    }

    public String getLogoURL() {
        return logoURL;
    }

    public void setLogoURL(String logoURL) {
        this.logoURL = logoURL;
    }

    public String getSm_price() {
        return sm_price;
    }

    public void setSm_price(String sm_price) {
        this.sm_price = sm_price;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getQuantity() {
        return quantity;
    }

    /**
     * Quantity is stored as given, with no check that it is numeric or positive.
     */
    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    /**
     * An unset type reads 0, and nothing here rejects values other than the two the field comment
     * lists.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * sm_seq starts null and is filled only through setSm_seq.
     */
    private String sm_seq;

    public String getSm_seq() {
        return sm_seq;
    }

    public void setSm_seq(String sm_seq) {
        this.sm_seq = sm_seq;
    }

	public String getExtra_name() {
		return extra_name;
	}

	public void setExtra_name(String extra_name) {
		this.extra_name = extra_name;
	}

	public int getExtra_type() {
		return extra_type;
	}

	public void setExtra_type(int extra_type) {
		this.extra_type = extra_type;
	}
}
