package com.calmebex.market.account.bean;

/**
 * One coupon type of the coupon query filter (classifyList of the coupon list).
 * isChecked is the filter bar's selection and is not sent by the server.
 */
public class CouponFilterBean {

    public boolean isChecked;

    private String filterId;
    private String filterName;

    public String getFilterId() {
        return filterId;
    }

    public void setFilterId(String filterId) {
        this.filterId = filterId;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }
}
