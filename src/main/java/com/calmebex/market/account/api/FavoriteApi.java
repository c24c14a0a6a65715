/*
 * Builds signed parameter maps for favorite search, area listing and id-based favorite operations.
 * Each method fills a body map, nests it under "body" in the map from getRequestParams, serializes
 * that with JsonConverter and returns buildSignedParams' result. buildSearchParams also reads the
 * total count held by the FavoriteMerList singleton, so its output depends on that shared state.
 */
package com.calmebex.market.account.api;

import com.calmebex.market.account.model.FavoriteMerList;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.base.RequestParamsBuilder;
import com.torsano.lib.core.app.JsonConverter;

import java.util.Map;

public class FavoriteApi extends RequestParamsBuilder {

    /**
     * Page size that buildSearchParams always sends as onePageSize.
     */
    public static final int PAGE_SIZE = 10;

    /**
     * Created by the first getInstance call and reused afterwards.
     */
    private static FavoriteApi instance;

    public static FavoriteApi getInstance() {
        if (instance == null)
            instance = new FavoriteApi();
        return instance;
    }
    //======================================================================================

    public Map<String, String> buildEmptyParams() {
        Map params = getRequestParams();

        Map body = getBodyParams();

        params.put("body", body);
        String bodyDataJson = JsonConverter.getInstance().toJson(params);

        return buildSignedParams(bodyDataJson);
    }

    //====================================favoriteSearch===============================================

    /**
     * {
     * "common":"",
     * "body":{ 注：这里的body，为参数映射的Map
     * "searchContent":"电脑",
     * "favoriteCount": "1000",
     * "type": 0,
     * "pageIndex":0,
     * "onePageSize":10
     * }
     * }
     */
    public Map<String, String> buildSearchParams(String searchContent, int index) {
        Map params = getRequestParams();
        Map body = getBodyParams();
        body.put("searchContent", searchContent);
        body.put("favoriteCount", FavoriteMerList.oneInstance().getTotalCount());
        body.put("type", 0);
        body.put("pageIndex", index);
        body.put("onePageSize", PAGE_SIZE);
        params.put("body", body);

        String searchParams = JsonConverter.getInstance().toJson(params);

        return buildSignedParams(searchParams);
    }

    //====================================area===============================================

    public Map<String, String> buildAreaListParams(int index, int size, String filte) {
        Map params = getRequestParams();
        Map body = getBodyParams();
        body.put("areaCode", FNApplication.getInstance().getAccountInfo().cityCode);
        body.put("index", index);
        body.put("size", size);
        body.put("filte", filte);

        params.put("body", body);

        String searchParams = JsonConverter.getInstance().toJson(params);

        return buildSignedParams(searchParams);
    }

    //==================================collect====================================================

    /**
     * {
     * "common":"",
     * "body":{
     * "ids": ""
     * }
     * }
     */
    public Map<String, String> buildIdsParams(String ids) {
        Map params = getRequestParams();
        Map body = getBodyParams();

        body.put("ids", ids);
        params.put("body", body);

        String bodyDataJson = JsonConverter.getInstance().toJson(params);

        return buildSignedParams(bodyDataJson);
    }

    /**
     * Same structure as buildEmptyParams: nothing is added to the body.
     */
    public Map<String, String> buildDefaultParams() {
        Map params = getRequestParams();

        Map body = getBodyParams();

        params.put("body", body);
        String bodyDataJson = JsonConverter.getInstance().toJson(params);

        return buildSignedParams(bodyDataJson);
    }
}
