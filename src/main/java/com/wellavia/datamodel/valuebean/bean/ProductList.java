/*
 * Describes one product entry: sm_seq, a type, a quantity, parent_seq, a kind and campaign_seq,
 * with named constants for the kind and type codes. Every member is a plain accessor apart from
 * the all-argument constructor.
 */
package com.wellavia.datamodel.valuebean.bean;

import java.io.Serializable;

public class ProductList implements Serializable{
	
	/**
	 * The kind constants are 1, 3 and 6, not consecutive. Nothing here checks that kind holds one
	 * of them, and the same holds for type with 0 and 1.
	 */
	public static final int KIND_MAIN = 1;
	
	public static final int KIND_SUGGEST = 3;
	
	public static final int KIND_COMBO = 6;
	
	public static final int TYPE_CALMEBEX = 0;
	
	public static final int TYPE_SHOPMART = 1;
	
	/**
	 * The fields are package-private, so same-package code can change them without the setters.
	 */
	String sm_seq;
	int type;
	int qty;
	String parent_seq;
	int kind;
	String campaign_seq;

	
	/**
	 * The only constructor takes all six values, so every instance starts with its fields set;
	 * there is no no-argument constructor.
	 */
	public ProductList(String sm_seq, int type, int qty, String parent_seq,
			int kind, String campaign_seq) {
		super();
		this.sm_seq = sm_seq;
		this.type = type;
		this.qty = qty;
		this.parent_seq = parent_seq;
		this.kind = kind;
		this.campaign_seq = campaign_seq;
	}
	public String getSm_seq() {
		return sm_seq;
	}
	public void setSm_seq(String sm_seq) {
		this.sm_seq = sm_seq;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getQty() {
		return qty;
	}
	public void setQty(int qty) {
		this.qty = qty;
	}
	public String getParent_seq() {
		return parent_seq;
	}
	public void setParent_seq(String parent_seq) {
		this.parent_seq = parent_seq;
	}
	public int getKind() {
		return kind;
	}
	public void setKind(int kind) {
		this.kind = kind;
	}
	public String getCampaign_seq() {
		return campaign_seq;
	}
	public void setCampaign_seq(String campaign_seq) {
		this.campaign_seq = campaign_seq;
	}
}
