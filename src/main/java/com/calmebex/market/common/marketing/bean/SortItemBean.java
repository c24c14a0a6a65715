/*
 * Type-2 list item with a package-private sort parameter list that starts null.
 */
package com.calmebex.market.common.marketing.bean;

import com.calmebex.market.search.bean.SortParam;

import java.util.ArrayList;

/**
 * 排序item
 */
public class SortItemBean extends MarketingBaseItem {

    ArrayList<SortParam> sortParamList;

    public SortItemBean() {
        type = 2;
    }
}
