/*
 * Asks the big-data endpoint for shopping-cart recommendations, with a NetRecommendList as the
 * response object. All request data goes in the body: the getUUID value, the current account's uid
 * and an empty items_id. There are no post parameters, and the response is returned as is.
 */
package com.calmebex.market.common.request2;

import com.calmebex.market.application.FNApplication;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.application.RequestManager;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseRequest;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.bean.NetRecommendList;
import com.calmebex.market.common.request.ApiRequestManager;
import com.torsano.lib.core.RequestExecutor;

import java.util.Map;

/**
 * 平台大数据-购物车页面推荐
 */
public class RecShopCartRecommendRequest extends BaseRequest {

    public RecShopCartRecommendRequest(RequestCallback requestCallback) {
        super(requestCallback);
    }

    @Override
    public RequestExecutor getRequestManager() {
        return RequestManager.getDefaultInstance();
    }

    @Override
    public String getUrl() {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.bigDataRecShopCart;
    }

    @Override
    public ApiResponse getResponseClass() {
        return new NetRecommendList();
    }

    @Override
    public Map<String, String> getParams() {
        return ApiRequestManager.getInstance().newParams();
    }

    @Override
    public Map<String, Object> buildBody(Map<String, Object> body) {
        // getUUID comes from BaseRequest; mem_guid reads the current account's uid, so
        // getAccountInfo() must return an object here or this throws.
        body.put("uuid", getUUID());
        body.put("mem_guid", FNApplication.getInstance().getAccountInfo().uid);
        // Sent as an empty string, so no particular cart items are named.
        body.put("items_id", "");

        return body;
    }

    @Override
    protected Map<String, String> getPostParams() {
        // Returns null; this request supplies no post parameters of its own.
        return null;
    }

    @Override
    protected ApiResponse processResponse(ApiResponse response) {
        return response;
    }
}
