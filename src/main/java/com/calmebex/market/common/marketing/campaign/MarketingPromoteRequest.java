/*
 * Describes the request for trade-in purchase products. The address is changeShopping from the
 * network config, the reply is read into a new NetPromotePurchaseListInfo, and the caller's map is
 * returned unchanged as the post parameters.
 */
package com.calmebex.market.common.marketing.campaign;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseRequest;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.marketing.bean.NetPromotePurchaseListInfo;

import java.util.Map;

/**
 * 换购商品请求参数
 */
public class MarketingPromoteRequest extends BaseRequest {

    private Map<String, String> params;

    /**
     * 换购商品
     */
    public MarketingPromoteRequest(Map<String, String> map, RequestCallback callback) {
        super(callback);
        this.params = map;
    }

    @Override
    protected String getUrl() {
        return FNConstants.ApiConfig.getNetConfig().wirelessAPI.changeShopping;
    }

    @Override
    protected ApiResponse getResponseClass() {
        return new NetPromotePurchaseListInfo();
    }

    @Override
    protected Map<String, Object> buildBody(Map<String, Object> params) {
        // Returns the map it is given with nothing added, the same pass-through as the other
        // campaign requests.
        return params;
    }

    @Override
    protected Map<String, String> getPostParams() {
        return params;
    }
}
