/*
 * Voucher goods page that accumulates merchandise across calls: setMerchandiseList adds to the
 * existing list instead of replacing it, while the other setters overwrite.
 */
package com.calmebex.market.account.bean;

import com.calmebex.market.common.bean.newbean.Merchandise;

import java.util.ArrayList;

public class RespGetVoucherItem {
    public RespGetVoucherItem(){}
    private String picUrlBase = "";
    private ArrayList<Merchandise> MerchandiseList = new ArrayList<Merchandise>();
    private int totalPageCount = 0;

    public String getPicUrlBase() {
        return picUrlBase;
    }

    public void setPicUrlBase(String picUrlBase) {
        this.picUrlBase = picUrlBase;
    }

    public int getTotalPageCount() {
        return totalPageCount;
    }

    public void setTotalPageCount(int totalPageCount) {
        this.totalPageCount = totalPageCount;
    }

    public ArrayList<Merchandise> getMerchandiseList() {
        return MerchandiseList;
    }

    /**
     * The field starts as an empty list and this class never sets it to null, so the assign branch
     * does not run and each call appends; two pages of 10 items give 20.
     */
    public void setMerchandiseList(ArrayList<Merchandise> merchandiseList) {
        if (MerchandiseList == null) {
            MerchandiseList = merchandiseList;
        } else {
            MerchandiseList.addAll(merchandiseList);
        }
    }
}
