/*
 * Serializable holder for voucher discounts that cannot be used, grouped by category. The brand,
 * JaMall and JaMall free-shipping categories are lists of ArrayLists, one inner list per group,
 * and the rest are flat lists. Every field starts null, and getters return the stored list itself,
 * so callers must null-check and edits through a returned list change this bean.
 */
package com.calmebex.market.order.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one, and any field change breaks reading
 * older serialized forms.
 */
public class NoUseVoucherBean implements Serializable {
	private List<Amount.VoucherDiscount> noUseAcrossMerhcantVoucher;
	/**
	 * Inner lists are typed as ArrayList, so a List<List<...>> cannot be passed to the matching
	 * setters without first copying into ArrayLists.
	 */
	private List<ArrayList<Amount.VoucherDiscount>> noUseBrandVoucher;
	private List<Amount.VoucherDiscount> noUseSelfVoucher;
	private List<Amount.VoucherDiscount> noUseSelfFreightFreeVoucher;
	private List<ArrayList<Amount.VoucherDiscount>> noUseJaMallVoucher;
	private List<ArrayList<Amount.VoucherDiscount>> noUseJaMallFreeVoucher;// 不可用免邮券
	private List<Amount.VoucherDiscount> noUseJaMallMainVoucher;
	private List<Amount.VoucherDiscount> noUseExnewVoucher;

	public List<Amount.VoucherDiscount> getNoUseAcrossMerhcantVoucher() {
		return noUseAcrossMerhcantVoucher;
	}

	public void setNoUseAcrossMerhcantVoucher(List<Amount.VoucherDiscount> noUseAcrossMerhcantVoucher) {
		this.noUseAcrossMerhcantVoucher = noUseAcrossMerhcantVoucher;
	}

	public List<ArrayList<Amount.VoucherDiscount>> getNoUseBrandVoucher() {
		return noUseBrandVoucher;
	}

	public void setNoUseBrandVoucher(List<ArrayList<Amount.VoucherDiscount>> noUseBrandVoucher) {
		this.noUseBrandVoucher = noUseBrandVoucher;
	}

	public List<Amount.VoucherDiscount> getNoUseSelfVoucher() {
		return noUseSelfVoucher;
	}

	public void setNoUseSelfVoucher(List<Amount.VoucherDiscount> noUseSelfVoucher) {
		this.noUseSelfVoucher = noUseSelfVoucher;
	}

	public List<Amount.VoucherDiscount> getNoUseSelfFreightFreeVoucher() {
		return noUseSelfFreightFreeVoucher;
	}

	public void setNoUseSelfFreightFreeVoucher(List<Amount.VoucherDiscount> noUseSelfFreightFreeVoucher) {
		this.noUseSelfFreightFreeVoucher = noUseSelfFreightFreeVoucher;
	}

	public List<ArrayList<Amount.VoucherDiscount>> getNoUseJaMallVoucher() {
		return noUseJaMallVoucher;
	}
	public void setNoUseJaMallVoucher(List<ArrayList<Amount.VoucherDiscount>> noUseJaMallVoucher) {
		this.noUseJaMallVoucher = noUseJaMallVoucher;
	}
	/**
	 * The JaMall main category is a flat list, unlike the other JaMall fields.
	 */
	public List<Amount.VoucherDiscount> getNoUseJaMallMainVoucher() {
		return noUseJaMallMainVoucher;
	}

	public void setNoUseJaMallMainVoucher(List<Amount.VoucherDiscount> noUseJaMallMainVoucher) {
		this.noUseJaMallMainVoucher = noUseJaMallMainVoucher;
	}

	public List<Amount.VoucherDiscount> getNoUseExnewVoucher() {
		return noUseExnewVoucher;
	}

	public void setNoUseExnewVoucher(List<Amount.VoucherDiscount> noUseExnewVoucher) {
		this.noUseExnewVoucher = noUseExnewVoucher;
	}

	public List<ArrayList<Amount.VoucherDiscount>> getNoUseJaMallFreeVoucher() {
		return noUseJaMallFreeVoucher;
	}

	public void setNoUseJaMallFreeVoucher(List<ArrayList<Amount.VoucherDiscount>> noUseJaMallFreeVoucher) {
		this.noUseJaMallFreeVoucher = noUseJaMallFreeVoucher;
	}
}
