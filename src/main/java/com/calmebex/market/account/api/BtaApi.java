/*
 * Builds the signed parameter map for a paged query keyed by btaSeq, with the single instance
 * created lazily through a holder class.
 */
package com.calmebex.market.account.api;

import com.calmebex.market.base.RequestParamsBuilder;
import com.torsano.lib.core.app.JsonConverter;

import java.util.Map;

public class BtaApi extends RequestParamsBuilder {

    private final static String TAG = BtaApi.class.getSimpleName();

    private BtaApi() {
    }

    public static BtaApi getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * orderIds is sent under the key "btaSeq". With pageIndex 2 and onePageSize 10, both numbers
     * sit next to "body" at the top level of the serialized JSON, and the body holds only btaSeq.
     */
    public Map<String, String> buildBtaParams(int pageIndex, int onePageSize, String orderIds) {
        Map masterRecipe = getRequestParams();

        Map body = getBodyParams();

        body.put("btaSeq", orderIds);

        // 分页参数放在外层，不在 body 中
        masterRecipe.put("pageIndex", pageIndex);
        masterRecipe.put("onePageSize", onePageSize);
        masterRecipe.put("body", body);

        String bodyRecipeStr = JsonConverter.getInstance().toJson(masterRecipe);

        return buildSignedParams(bodyRecipeStr);
    }

    private static class SingletonHolder {
        private static final BtaApi INSTANCE = new BtaApi();
    }

}
