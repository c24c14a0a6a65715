/*
 * Describes the request for a campaign product's price. The address is merchandiseCampInfo from
 * the network config, the reply goes into a new NetMarketingPirceInfo, and the caller's parameter
 * map is returned as the post parameters.
 */
package com.calmebex.market.common.marketing.campaign;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseRequest;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.marketing.bean.NetMarketingPirceInfo;

import java.util.Map;

public class MarketingPriceRequest extends BaseRequest {

    /**
     * Stored by reference and never copied here; a null map is handed back as null.
     */
    private Map<String, String> params;

    /**
     * 获取活动商品价格接口
     */
    public MarketingPriceRequest(Map<String, String> map, RequestCallback callback) {
        super(callback);
        this.params = map;
    }

    @Override
    protected String getUrl() {
        return FNConstants.ApiConfig.getNetConfig().wirelessAPI.merchandiseCampInfo;
    }

    @Override
    protected ApiResponse getResponseClass() {
        return new NetMarketingPirceInfo();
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
