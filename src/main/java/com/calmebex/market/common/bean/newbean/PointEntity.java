/*
 * Groups a points summary, with available and inactive totals as text, together with a page count
 * and two lists of PointDetail. One list holds point rows and the other holds voucher rows. Both
 * lists stay null until their setters run, and each setter stores the given reference.
 */
package com.calmebex.market.common.bean.newbean;

import java.util.ArrayList;

public class PointEntity {
    private String remain;//可用积分
    private String inactive;//不可用积分
    /**
     * Defaults to 0 when no page count has been set.
     */
    private int totalPageCount;
    private ArrayList<PointDetail> detailList;
    /**
     * Uses the same element type as detailList, but its rows are read through the voucher field
     * group of PointDetail.
     */
    private ArrayList<PointDetail> voucherList;

    private int isNewVoucher;//标识红包状态 1r使用 0～不使用
    public String getRemain() {
        return remain;
    }

    public void setRemain(String remain) {
        this.remain = remain;
    }

    public String getInactive() {
        return inactive;
    }

    public void setInactive(String inactive) {
        this.inactive = inactive;
    }

    public int getTotalPageCount() {
        return totalPageCount;
    }

    public void setTotalPageCount(int totalPageCount) {
        this.totalPageCount = totalPageCount;
    }

    public ArrayList<PointDetail> getDetailList() {
        return detailList;
    }

    public void setDetailList(ArrayList<PointDetail> detailList) {
        this.detailList = detailList;
    }

    public ArrayList<PointDetail> getVoucherList() {
        return voucherList;
    }

    public void setVoucherList(ArrayList<PointDetail> voucherList) {
        this.voucherList = voucherList;
    }

    public int getIsNewVoucher() {
        return isNewVoucher;
    }

    public void setIsNewVoucher(int isNewVoucher) {
        this.isNewVoucher = isNewVoucher;
    }
}
