/*
 * Carries the page source and a cross-border flag for a cart-count request. The values are fixed
 * by the constructor and read back through getters.
 */
package com.calmebex.market.shopcart.bean.Request;

import java.util.HashMap;

public class CartCountRequestData extends RequestData {
    /*fromPage页面来源 (选填)*/
    String fromPage;
    //是否跨境购
    int isOverseas;

    /**
     * Leaves fromPage null and isOverseas 0.
     */
    public CartCountRequestData() {

    }

    public CartCountRequestData(String fromPage, int isOverseas) {
        this.fromPage = fromPage;
        this.isOverseas = isOverseas;
    }

    public String getFromPage() {
        return fromPage;
    }

    public int getIsOverseas() {
        return isOverseas;
    }

    /**
     * Builds a new, empty map on each call; neither fromPage nor isOverseas is put into it.
     */
    public HashMap<String, Object> getKVmap() {
        HashMap<String, Object> map = new HashMap<>();
        return map;
    }
}
