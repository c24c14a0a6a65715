package com.rt.market.fresh.center.request;

import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.application.ImageLoader.ImageLoadRequest;
import com.rt.market.fresh.center.bean.ShopList;

import java.util.ArrayList;

import lib.core.request.SimpleHttpListener;

/**
 * Asks for a page of the stores to switch to, around a store, optionally filtered by a keyword
 * (an area or a searched name) and small areas.
 */
public class ShopListRequest {

    /** Ten stores per page. */
    private static final int PAGE_SIZE = 10;

    public void requestShopList(int pageIndex, String keyword, ArrayList<String> tags, String storeId,
                                boolean needAreas, SimpleHttpListener listener) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("pageIndex", pageIndex);
        params.put("pageSize", PAGE_SIZE);
        params.put("storeId", storeId);
        if (keyword != null) {
            params.put("keyword", keyword);
        }
        if (tags != null) {
            params.put("tags", JSON.toJSONString(tags));
        }
        // The areas are asked for once (with the first page), not with every page.
        params.put("needAreas", needAreas ? 1 : 0);
        ImageLoadRequest request = new ImageLoadRequest(ApiEnvironment.getInstance().wirelessAPI.storeSwitchList);
        request.setParams(params);
        request.setResponseClass(ShopList.class);
        request.setListener(listener);
        request.build().execute();
    }
}
