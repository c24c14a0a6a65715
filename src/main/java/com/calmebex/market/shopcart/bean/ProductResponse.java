/*
 * Response carrying one page of Merchandise results, the total page count and an image URL prefix.
 * It extends ApiResponse with itself as the type argument.
 */
package com.calmebex.market.shopcart.bean;

import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.common.bean.newbean.Merchandise;

import java.util.ArrayList;

public class ProductResponse extends ApiResponse<ProductResponse> {

    /**
     * The field name starts with a capital M, while the accessors are get/setMerchandiseList.
     * Tools that map by field name and tools that map by accessor therefore see different
     * spellings.
     */
    private ArrayList<Merchandise> MerchandiseList;

    /** 总页数 */
    private int totalPageCount;

    /** 商品的主图的url前缀 */
    private String picUrlBase;

    /**
     * Returns the stored list itself, which may be null, so changes made through it alter this
     * response.
     */
    public ArrayList<Merchandise> getMerchandiseList() {
        return MerchandiseList;
    }

    public void setMerchandiseList(ArrayList<Merchandise> merchandiseList) {
        this.MerchandiseList = merchandiseList;
    }

    public int getTotalPageCount() {
        return totalPageCount;
    }

    public void setTotalPageCount(int totalPageCount) {
        this.totalPageCount = totalPageCount;
    }

    public String getPicUrlBase() {
        return picUrlBase;
    }

    public void setPicUrlBase(String picUrlBase) {
        this.picUrlBase = picUrlBase;
    }

}
