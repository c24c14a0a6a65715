/*
 * Builds signed parameter maps for the collected goods list: a start/size range, a page/size page,
 * an id list and adding an item to the collection. Each method fills a body, nests it under
 * "body", serializes the outer map with JsonConverter and passes the JSON to buildSignedParams.
 * getInstance returns the instance created by the holder class.
 */
package com.calmebex.market.account.api;

import com.calmebex.market.base.RequestParamsBuilder;
import com.calmebex.market.utils.Utils;
import com.torsano.lib.core.app.JsonConverter;

import java.util.ArrayList;
import java.util.Map;

/**
 * 收藏商品列表
 */
public class GoodsCollectionApi extends RequestParamsBuilder {

    private static final String TAG = GoodsCollectionApi.class.getName();

    public static GoodsCollectionApi getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Public, so code can also create its own instances besides the shared one from getInstance.
     */
    public GoodsCollectionApi() {}

    //======================================================================================

    public Map<String, String> buildRangeParams(int start, int size) {
        Map params = getRequestParams();
        Map body = getBodyParams();

        body.put("start", start);
        body.put("size", size);

        params.put("body", body);

        String bodyDataJson = JsonConverter.getInstance().toJson(params);

        return buildSignedParams(bodyDataJson);
    }


    //======================================================================================

    /**
     * {
     * "common":"",
     * "body":{                   注：这里的body，为参数映射的Map
     * "ids":"500810"
     * }
     * }
     */
    public Map<String, String> buildIdsParams(ArrayList<String> ids) {
        Map params = getRequestParams();
        Map body = getBodyParams();

        body.put("ids", ids);
        params.put("body", body);

        String bodyRequesStr = JsonConverter.getInstance().toJson(params);

        return buildSignedParams(bodyRequesStr);
    }



    //======================================================================================

    /**
     * 收藏添加
     */
    public Map<String, String> buildCollectParams(String addresses) {
        Map params = getRequestParams();
        Map body = getBodyParams();

        body.put("items_id", addresses);
        body.put("uuid", Utils.getUUID());
        body.put("mem_guid", Utils.getMemGuid());

        params.put("body", body);

        String bodyDataJson = JsonConverter.getInstance().toJson(params);
        return buildSignedParams(bodyDataJson);
    }

    /**
     * Works like buildRangeParams but with the keys "page" and "size".
     */
    public Map<String, String> buildPageParams(int page, int size) {
        Map params = getRequestParams();
        Map body = getBodyParams();
        body.put("page", page);
        body.put("size", size);//条数
        params.put("body", body);
        String searchParams = JsonConverter.getInstance().toJson(params);

        return buildSignedParams(searchParams);
    }

    private static class SingletonHolder {
        private static final GoodsCollectionApi INSTANCE = new GoodsCollectionApi();
    }
}
