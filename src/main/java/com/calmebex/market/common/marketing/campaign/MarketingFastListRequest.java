/*
 * Describes the request for the campaign list used by quick add-to-cart. getUrl reads the
 * camplistFastMatch address from the network config, getResponseClass supplies a fresh
 * NetMarketingListInfo to receive the reply, and the caller's map becomes the post parameters.
 */
package com.calmebex.market.common.marketing.campaign;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseRequest;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.marketing.bean.NetMarketingListInfo;

import java.util.Map;

public class MarketingFastListRequest extends BaseRequest {

    /**
     * Held by reference and never copied, so changes the caller makes to the map after
     * construction show up in getPostParams.
     */
    private Map<String, String> params;

    /**
     * 快储加车活动列表接口
     */
    public MarketingFastListRequest(Map<String, String> map, RequestCallback callback) {
        super(callback);
        this.params = map;
    }

    @Override
    protected String getUrl() {
        return FNConstants.ApiConfig.getNetConfig().wirelessAPI.camplistFastMatch;
    }

    @Override
    protected ApiResponse getResponseClass() {
        return new NetMarketingListInfo();
    }

    @Override
    protected Map<String, Object> buildBody(Map<String, Object> params) {
        return params;
    }

    @Override
    protected Map<String, String> getPostParams() {
        return params;
    }
}
