/*
 * Fetches the current account's points and remaining balance from the point-remain endpoint and
 * reads the reply into a NetCouponInfo. Nothing is sent as post parameters. Instead, buildBody
 * adds the token of the account held by FNApplication, so account info must be available when the
 * body is built.
 */
package com.calmebex.market.account.request;

import com.torsano.lib.core.HttpManager;
import com.calmebex.market.account.bean.NetCouponInfo;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.application.RequestManager;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseRequest;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.request.ApiRequestManager;

import java.util.Map;

/**
 * 积分/可用余额
 */
public class CouponInfoRequest extends BaseRequest {

    public CouponInfoRequest(RequestCallback mCallBack) {
        super(mCallBack);
    }

    @Override
    public HttpManager getRequestManager() {
        return RequestManager.getDefaultInstance();
    }

    @Override
    public String getUrl() {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.miscGetpointremain;
    }

    @Override
    public ApiResponse getResponseClass() {
        return new NetCouponInfo();
    }

    @Override
    public Map<String, String> getParams() {
        return ApiRequestManager.getInstance().newParams();
    }

    @Override
    public Map<String, Object> buildBody(Map<String, Object> params) {
        // The token is read when the body is built, not at construction, so it reflects whichever
        // account is current then; an existing token key in the map is replaced.
        params.put("token", FNApplication.getInstance().getAccountInfo().token);
        return params;
    }

    @Override
    protected Map<String, String> getPostParams() {
        return null;
    }

    /**
     * No post-processing: the response goes back exactly as received.
     */
    @Override
    protected ApiResponse processResponse(ApiResponse response) {
        return response;
    }
}
