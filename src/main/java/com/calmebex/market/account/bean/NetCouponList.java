/*
 * Holds one response page of the coupon list and passes itself as ApiResponse's type argument. It
 * has plain fields with getters and setters and no logic, so any field the server omits stays
 * null, 0 or false.
 */
package com.calmebex.market.account.bean;

import com.calmebex.market.base.ApiResponse;
import java.util.ArrayList;

/**
 * One page of the member's coupons (voucherGetMyVoucherlist): the coupons, the filters, the
 * counts per tab, the paging flag and the texts shown for an empty or invalid list.
 */
public class NetCouponList extends ApiResponse<NetCouponList> {

    /**
     * Either list may be null when absent; nothing here replaces a missing list with an empty one.
     */
    private ArrayList<CouponListBean> couponList;
    private ArrayList<CouponFilterBean> classifyList;
    /**
     * The three counts are separate fields, one per tab, and are not derived from couponList, so a
     * page of 10 coupons can report a usableCount of 25.
     */
    private int usableCount;
    private int usedCount;
    private int expiredCount;
    /**
     * The boolean default is false, so a response without this field reads as having no next page.
     */
    private boolean hasNextpage;
    private String noCouponDesc;
    private String invalidCouponDesc;
    private String ref;

    public ArrayList<CouponListBean> getCouponList() {
        return couponList;
    }

    public void setCouponList(ArrayList<CouponListBean> couponList) {
        this.couponList = couponList;
    }

    public ArrayList<CouponFilterBean> getClassifyList() {
        return classifyList;
    }

    public void setClassifyList(ArrayList<CouponFilterBean> classifyList) {
        this.classifyList = classifyList;
    }

    public int getUsableCount() {
        return usableCount;
    }

    public void setUsableCount(int usableCount) {
        this.usableCount = usableCount;
    }

    public int getUsedCount() {
        return usedCount;
    }

    public void setUsedCount(int usedCount) {
        this.usedCount = usedCount;
    }

    public int getExpiredCount() {
        return expiredCount;
    }

    public void setExpiredCount(int expiredCount) {
        this.expiredCount = expiredCount;
    }

    public boolean isHasNextpage() {
        return hasNextpage;
    }

    public void setHasNextpage(boolean hasNextpage) {
        this.hasNextpage = hasNextpage;
    }

    public String getNoCouponDesc() {
        return noCouponDesc;
    }

    public void setNoCouponDesc(String noCouponDesc) {
        this.noCouponDesc = noCouponDesc;
    }

    public String getInvalidCouponDesc() {
        return invalidCouponDesc;
    }

    public void setInvalidCouponDesc(String invalidCouponDesc) {
        this.invalidCouponDesc = invalidCouponDesc;
    }

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }
}
