/*
 * API response whose payload is a list of Coupon objects, read and replaced through getData and
 * setData.
 */
package com.calmebex.market.shopcart.bean;

import com.calmebex.market.base.ApiResponse;

import java.util.ArrayList;

public class CouponResponse extends ApiResponse<CouponResponse> {
    private ArrayList<Coupon> data;

    public ArrayList<Coupon> getData() {
        return data;
    }

    public void setData(ArrayList<Coupon> data) {
        this.data = data;
    }

}
