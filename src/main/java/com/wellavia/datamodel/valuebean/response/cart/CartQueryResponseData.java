/*
 * Cart query response that only exposes its parsed ShopCartResponInfo body, with no post-parse
 * processing.
 */
package com.wellavia.datamodel.valuebean.response.cart;

import com.wellavia.datamodel.valuebean.bean.ShopCartResponInfo;
import com.wellavia.datamodel.valuebean.response.ResponseData;

public class CartQueryResponseData extends ResponseData<ShopCartResponInfo> {

    public ShopCartResponInfo getResponseInfo() {
        return this.body;
    }
}
