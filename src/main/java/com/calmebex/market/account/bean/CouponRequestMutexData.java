/*
 * Carries a string-to-string map and a list of Amount.VoucherDiscount, both null until set.
 * Because the class is Serializable, Java serialization of an instance succeeds only if the stored
 * map, the list and their entries are serializable too.
 */
package com.calmebex.market.account.bean;

import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.order.bean.Amount;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class CouponRequestMutexData extends ApiResponse<CouponRequestMutexData> implements Serializable{


    public Map<String,String> hideVouchers;

    public Map<String, String> getHideVouchers() {
        return hideVouchers;
    }

    public void setHideVouchers(Map<String, String> hideVouchers) {
        this.hideVouchers = hideVouchers;
    }

    /**
     * Package-private, unlike the public hideVouchers, so outside this package it is reached only
     * through getmSelected and setmSelected.
     */
    ArrayList<Amount.VoucherDiscount> mSelected;

    public ArrayList<Amount.VoucherDiscount> getmSelected() {
        return mSelected;
    }

    public void setmSelected(ArrayList<Amount.VoucherDiscount> mSelected) {
        this.mSelected = mSelected;
    }

}
