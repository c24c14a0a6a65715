/*
 * Holds the vouchers that can be used, split by voucher kind, and forms the usable side of
 * VoucherList. Five kinds are flat lists of Amount.VoucherDiscount, while brandVoucher,
 * jaMallFreeVoucher and jaMallVoucher are lists of groups, each group its own ArrayList. The
 * accessors store and return the lists exactly as given, and all of them start null.
 */
package com.calmebex.market.order.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape, and any
 * change to its members changes that value.
 */
public class UseVouchersBean implements Serializable {
    private List<Amount.VoucherDiscount> acrossMerchantVoucher;
    /**
     * The outer list holds groups and each inner ArrayList is one group of discounts, so callers
     * iterate two levels.
     */
    private List<ArrayList<Amount.VoucherDiscount>> brandVoucher;
    private List<Amount.VoucherDiscount> selfVoucher;
    private List<Amount.VoucherDiscount> selfFreightFreeVoucher;
    private List<ArrayList<Amount.VoucherDiscount>> jaMallFreeVoucher;
    private List<Amount.VoucherDiscount> exnewVoucher;
    private List<Amount.VoucherDiscount> jaMallMainVoucher;
    private List<ArrayList<Amount.VoucherDiscount>> jaMallVoucher;

    /**
     * Null until set, so callers must check before iterating.
     */
    public List<Amount.VoucherDiscount> getAcrossMerchantVoucher() {
        return acrossMerchantVoucher;
    }

    public void setAcrossMerchantVoucher(List<Amount.VoucherDiscount> acrossMerchantVoucher) {
        this.acrossMerchantVoucher = acrossMerchantVoucher;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this bean.
     */
    public List<ArrayList<Amount.VoucherDiscount>> getBrandVoucher() {
        return brandVoucher;
    }

    public void setBrandVoucher(List<ArrayList<Amount.VoucherDiscount>> brandVoucher) {
        this.brandVoucher = brandVoucher;
    }

    public List<Amount.VoucherDiscount> getSelfVoucher() {
        return selfVoucher;
    }

    public void setSelfVoucher(List<Amount.VoucherDiscount> selfVoucher) {
        this.selfVoucher = selfVoucher;
    }

    public List<Amount.VoucherDiscount> getSelfFreightFreeVoucher() {
        return selfFreightFreeVoucher;
    }

    public void setSelfFreightFreeVoucher(List<Amount.VoucherDiscount> selfFreightFreeVoucher) {
        this.selfFreightFreeVoucher = selfFreightFreeVoucher;
    }

    public List<ArrayList<Amount.VoucherDiscount>> getJaMallFreeVoucher() {
        return jaMallFreeVoucher;
    }

    public void setJaMallFreeVoucher(List<ArrayList<Amount.VoucherDiscount>> jaMallFreeVoucher) {
        this.jaMallFreeVoucher = jaMallFreeVoucher;
    }

    public List<Amount.VoucherDiscount> getExnewVoucher() {
        return exnewVoucher;
    }

    public void setExnewVoucher(List<Amount.VoucherDiscount> exnewVoucher) {
        this.exnewVoucher = exnewVoucher;
    }

    public List<Amount.VoucherDiscount> getJaMallMainVoucher() {
        return jaMallMainVoucher;
    }

    public void setJaMallMainVoucher(List<Amount.VoucherDiscount> jaMallMainVoucher) {
        this.jaMallMainVoucher = jaMallMainVoucher;
    }
    public List<ArrayList<Amount.VoucherDiscount>> getJaMallVoucher() {
        return jaMallVoucher;
    }

    public void setJaMallVoucher(List<ArrayList<Amount.VoucherDiscount>> jaMallVoucher) {
        this.jaMallVoucher = jaMallVoucher;
    }

  }
