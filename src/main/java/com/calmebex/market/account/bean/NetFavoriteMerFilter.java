/*
 * Holds favorite merchandise filter categories in a list that starts empty.
 */
package com.calmebex.market.account.bean;

import com.calmebex.market.base.ApiResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏-商品收藏筛选
 */
public class NetFavoriteMerFilter extends ApiResponse<NetFavoriteMerFilter> {
    public List<FavoriteMerCate> actcates = new ArrayList<FavoriteMerCate>();

    /**
     * Reads actcates from the inherited body field, not from this object, and returns null when no
     * body is set.
     */
    public List<FavoriteMerCate> getFilters() {
        return body != null ? body.actcates : null;
    }
}
