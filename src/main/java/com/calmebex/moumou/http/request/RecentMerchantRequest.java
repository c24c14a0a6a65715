/*
 * Fetches recent merchants with no parameters of its own and tags the response with the user id
 * set on the request.
 */
package com.calmebex.moumou.http.request;

import com.calmebex.moumou.base.api.BaseRequest;
import com.calmebex.moumou.base.api.BaseResponse;
import com.calmebex.moumou.base.api.ResponseCallback;
import com.calmebex.moumou.global.MMGlobal;
import com.calmebex.moumou.http.response.MMRecentMerchantResponse;

import java.util.Map;

public class RecentMerchantRequest extends BaseRequest {
    /**
     * Never sent; it only travels to the response through decorateResponse.
     */
    private String userId;

    public RecentMerchantRequest(ResponseCallback cb) {
        super(cb);
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    protected BaseResponse decorateResponse(BaseResponse cb) {
        // The cast relies on createResponse producing an MMRecentMerchantResponse.
        MMRecentMerchantResponse rsp = ((MMRecentMerchantResponse)cb);
        rsp.setUserId(userId);
        return super.decorateResponse(rsp);
    }

    @Override
    protected Map<String, Object> buildParams(Map<String, Object> map) {
        return map;
    }

    @Override
    protected String getUrl() {
        return MMGlobal.getApiConfig().getGetRecentMerchant();
    }

    @Override
    protected BaseResponse createResponse() {
        return new MMRecentMerchantResponse();
    }
}
