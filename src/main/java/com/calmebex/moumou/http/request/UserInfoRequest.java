/*
 * Requests the current user's info with no parameters of its own; MMAdminUser.checkMoumou sends it
 * and expects an MMGetUserInfoResponse, which createResponse provides.
 */
package com.calmebex.moumou.http.request;

import com.calmebex.moumou.base.api.BaseRequest;
import com.calmebex.moumou.base.api.BaseResponse;
import com.calmebex.moumou.base.api.ResponseCallback;
import com.calmebex.moumou.global.MMGlobal;
import com.calmebex.moumou.http.response.MMGetUserInfoResponse;

import java.util.Map;

public class UserInfoRequest extends BaseRequest {
    public UserInfoRequest(ResponseCallback cb) {
        super(cb);
    }

    @Override
    protected Map<String, Object> buildParams(Map<String, Object> map) {
        return map;
    }

    @Override
    protected String getUrl() {
        return MMGlobal.getApiConfig().getBuyerGetInfoByToken();
    }

    @Override
    protected BaseResponse createResponse() {
        return new MMGetUserInfoResponse();
    }
}
