/*
 * Cart API response whose body is a ShopCartResponInfo, with a flat list of item seqs derived from
 * that body. getCartItemSeqList rebuilds the list on each call by walking packages, then each
 * package's shopcart items, then each item's main seq. isCartContentChanged is a separate flag
 * that changes only through its setter.
 */
package com.calmebex.market.shopcart.bean;

import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.common.bean.newbean.PackageListItem;
import com.calmebex.market.common.bean.newbean.ShopCartResponInfo;
import com.calmebex.market.common.bean.newbean.ShopcartItem;

import java.util.ArrayList;
import java.util.List;

public class NetCartInfo extends ApiResponse<ShopCartResponInfo> {

    /**
     * 根据购物车内容生成的商品所对应的seq串联起来的列表
     */
    String[] cartItemSeqList = {};

    /**
     * 购物车返回之后，内容是否有变更
     */
    boolean isCartContentChanged;

    public ShopCartResponInfo getResponseInfo() {
        return body;
    }

    /**
     * Rebuilds the array from scratch each time, keeping package order and then item order. Items
     * whose main is null are skipped, and a seq that appears in two items is added twice.
     */
    private void generateCartItemSeqList() {
        List<String> uniqueSeqs = new ArrayList<>();

        ShopCartResponInfo shopCartResponseResult = getResponseInfo();
        List<PackageListItem> package_list = shopCartResponseResult.getPackage_list();
        // A null or empty package list leaves the collection empty, so the stored array becomes
        // zero-length rather than keeping an older result.
        if (package_list != null && package_list.size() > 0) {
            for (PackageListItem item : package_list) {
                List<ShopcartItem> shopcartItems = item.getShopcartList();
                for (ShopcartItem shopcartItem : shopcartItems) {
                    if(shopcartItem.getMain()!=null) {
                        String seq = shopcartItem.getMain().getSm_seq();
                        uniqueSeqs.add(seq);
                    }
                }
            }
        }

        // The array is sized to the list, so toArray fills it in place and the result has no
        // trailing nulls.
        String[] cartItemSeqs = new String[uniqueSeqs.size()];
        uniqueSeqs.toArray(cartItemSeqs);

        this.cartItemSeqList = cartItemSeqs;
    }


    /**
     * When body is null the last generated array, or the initial empty one, is returned unchanged.
     * Otherwise the array is regenerated first, so later body changes show up on the next call.
     */
    public String[] getCartItemSeqList() {
        if (body != null) {
            generateCartItemSeqList();
        }
        return cartItemSeqList;
    }

    public boolean isCartContentChanged() {
        return isCartContentChanged;
    }

    public void setCartContentChanged(boolean isCartContentChanged) {
        this.isCartContentChanged = isCartContentChanged;
    }
}
