/*
 * Response bean for frequently bought goods, holding the valid and invalid item lists and a tip
 * text.
 */
package com.rt.market.fresh.account.bean;

import com.rt.market.fresh.common.bean.FMResponse;

import java.util.ArrayList;

import lib.core.util.StringUtils2;

public class FrequentBuyBean extends FMResponse<FrequentBuyBean> {
    // 商品列表
    public ArrayList<FrequentBuyItem> goodsList;
    // 失效商品列表
    public ArrayList<FrequentBuyItem> invalidGoodsList;
    // 失效商品提示语
    public String invalidGoodsTip;

    /**
     * True only when both lists are empty as StringUtils2.isEmpty judges them.
     */
    public boolean isEmpty() {
        return StringUtils2.isEmpty(goodsList) && StringUtils2.isEmpty(invalidGoodsList);
    }
}
