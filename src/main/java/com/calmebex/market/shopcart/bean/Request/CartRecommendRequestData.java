/*
 * Wraps the array of product ids for a cart recommendation request, which ShopcartRecommendModel
 * joins into one comma-separated string.
 */
package com.calmebex.market.shopcart.bean.Request;

public class CartRecommendRequestData extends RequestData {
    /*商品id列表*/
    String[] itemsIdList;

    public CartRecommendRequestData(String[] itemsIdList) {
        this.itemsIdList = itemsIdList;
    }

    public String[] getItemsIdList() {
        return itemsIdList;
    }
}
