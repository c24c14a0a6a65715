/*
 * Cart response whose body is a ShopCartResponInfo. After parsing, updateData flattens the body's
 * package list into an array holding the sm_seq of each cart item's main entry, in package order
 * and then item order. A separate flag, written only through its setter, records whether the cart
 * content changed.
 */
package com.wellavia.datamodel.valuebean.response.cart;

import com.wellavia.datamodel.valuebean.bean.PackageListItem;
import com.wellavia.datamodel.valuebean.bean.ShopCartResponInfo;
import com.wellavia.datamodel.valuebean.bean.ShopcartItem;
import com.wellavia.datamodel.valuebean.response.ResponseData;

import java.util.ArrayList;
import java.util.List;

public class CartInfoResponseData extends ResponseData<ShopCartResponInfo> {

    /**
     * Starts as an empty array, so the getter never returns null, even before any parse.
     */
    String[] cartItemSeqList = new String[0];
    boolean isCartContentChanged;

    public ShopCartResponInfo getResponseInfo() {
        return this.body;
    }

    @Override
    protected void updateData() {
        generateCartItemSeqList();
    }

    private void generateCartItemSeqList() {


        List<String> seqList = new ArrayList<String>();
        // Requires a non-null body here; a null or empty package list leaves the result empty.
        List<PackageListItem> itemList = getResponseInfo().getPackage_list();
        if (itemList != null && itemList.size() > 0) {
            for (PackageListItem item : itemList) {
                List<ShopcartItem> carts = item.getShopcartList();
                // Each package's shopcart list must be non-null; items without a main entry are
                // skipped, so a package of three items where one lacks main adds two entries.
                for (ShopcartItem shopCartItem : carts) {
                    if (null != shopCartItem.getMain()) {
                        seqList.add(shopCartItem.getMain().getSm_seq());
                    }
                }
            }
        }

        // The array is sized exactly to the collected list and replaces the previous array
        // wholesale.
        String[] arr = new String[seqList.size()];
        seqList.toArray(arr);
        this.cartItemSeqList = arr;
    }

    /**
     * 获取购物车中商品的sm_seq列表
     * 
     * @return sm_seq列表
     */
    public String[] getCartItemSeqList() {
        return cartItemSeqList;
    }

    public boolean isCartContentChanged() {
        return isCartContentChanged;
    }

    public void setCartContentChanged(boolean isShopcartItemCountChanged) {
        this.isCartContentChanged = isShopcartItemCountChanged;
    }

}
