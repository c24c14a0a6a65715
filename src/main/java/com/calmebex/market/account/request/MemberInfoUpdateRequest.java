/*
 * Sends a member-info update: the caller's map is posted to the update-member-info endpoint and
 * the reply is read into a NetMemberInfo. It runs on the default HttpManager with fresh query
 * parameters from ApiRequestManager. The body hook and processResponse both return their input
 * unchanged, so nothing in this class changes account state.
 */
package com.calmebex.market.account.request;

import com.torsano.lib.core.HttpManager;
import com.calmebex.market.account.bean.NetMemberInfo;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.application.RequestManager;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseRequest;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.request.ApiRequestManager;

import java.util.Map;

public class MemberInfoUpdateRequest extends BaseRequest {
    /**
     * Held by reference and returned as the post parameters every time they are asked for.
     */
    private Map<String, String> requestParams;

    public MemberInfoUpdateRequest(Map<String, String> requestParams, RequestCallback mCallBack) {
        super(mCallBack);
        this.requestParams = requestParams;
    }

    @Override
    public HttpManager getRequestManager() {
        return RequestManager.getDefaultInstance();
    }

    @Override
    public String getUrl() {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.miscUpdatememberinfo;
    }

    @Override
    public ApiResponse getResponseClass() {
        return new NetMemberInfo();
    }

    @Override
    public Map<String, String> getParams() {
        return ApiRequestManager.getInstance().newParams();
    }

    @Override
    public Map<String, Object> buildBody(Map<String, Object> params) {
        return params;
    }

    @Override
    protected Map<String, String> getPostParams() {
        return this.requestParams;
    }

    @Override
    protected ApiResponse processResponse(ApiResponse response) {
        return response;
    }
}
