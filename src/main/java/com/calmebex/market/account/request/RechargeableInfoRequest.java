package com.calmebex.market.account.request;

import com.calmebex.market.account.bean.NetRechargeableInfo;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseRequest;
import com.calmebex.market.common.callback.RequestCallback;

import java.util.Map;

/**
 * Posts the caller's map to the recharge-query endpoint of the wireless API config and reads the
 * reply into a NetRechargeableInfo. The request manager and query parameters are left to
 * BaseRequest, because this class does not override them.
 */
public class RechargeableInfoRequest extends BaseRequest {
    private Map<String, String> requestParams;

    public RechargeableInfoRequest(Map<String, String> requestParams, RequestCallback mCallBack) {
        super(mCallBack);
        this.requestParams = requestParams;
    }

    @Override
    protected String getUrl() {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.rechargeQuery;
    }

    @Override
    protected ApiResponse getResponseClass() {
        return new NetRechargeableInfo();
    }

    /**
     * Adds nothing to the body; the map comes back unchanged.
     */
    @Override
    protected Map<String, Object> buildBody(Map<String, Object> params) {
        return params;
    }

    /**
     * Returns the constructor's map itself, so caller edits after construction are visible.
     */
    @Override
    protected Map<String, String> getPostParams() {
        return this.requestParams;
    }
}
