/*
 * Describes the request for the campaigns a product can join. getUrl reads the merchandiseCamplist
 * address from the network config, getResponseClass gives a new NetMarketingListInfo for the
 * reply, and getPostParams returns the caller's map.
 */
package com.calmebex.market.common.marketing.campaign;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseRequest;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.marketing.bean.NetMarketingListInfo;

import java.util.Map;

/**
 * 商品可参与活动列表
 */
public class MarketingListRequest extends BaseRequest {

    private Map<String, String> params;

    /**
     * 商品可参与活动列表
     */
    public MarketingListRequest(Map<String, String> map, RequestCallback callback) {
        super(callback);
        this.params = map;
    }

    @Override
    protected String getUrl() {
        return FNConstants.ApiConfig.getNetConfig().wirelessAPI.merchandiseCamplist;
    }

    @Override
    protected ApiResponse getResponseClass() {
        return new NetMarketingListInfo();
    }

    @Override
    protected Map<String, Object> buildBody(Map<String, Object> params) {
        // The body map passes through untouched, and this request adds no fields of its own.
        return params;
    }

    @Override
    protected Map<String, String> getPostParams() {
        return params;
    }
}
