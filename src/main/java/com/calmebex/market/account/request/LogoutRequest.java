/*
 * Sends a logout to the same login endpoint that LoginRequest uses: the inherited token goes with
 * empty username and password, and the reply is read into a NetLogout. No post parameters are
 * sent; every field is written in buildBody. On a successful reply whose body has a non-empty
 * token, processResponse passes that body to the account info's logout method.
 */
package com.calmebex.market.account.request;

import com.torsano.lib.core.HttpManager;
import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.account.bean.NetLogout;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.application.RequestManager;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseRequest;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.request.ApiRequestManager;

import java.util.Map;

/**
 * 用户登出
 */
public class LogoutRequest extends BaseRequest {

    public LogoutRequest(RequestCallback mCallBack) {
        super(mCallBack);
    }

    @Override
    public HttpManager getRequestManager() {
        return RequestManager.getDefaultInstance();
    }

    @Override
    public String getUrl() {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.miscLogin;
    }

    @Override
    public ApiResponse getResponseClass() {
        return new NetLogout();
    }

    @Override
    public Map<String, String> getParams() {
        return ApiRequestManager.getInstance().newParams();
    }

    @Override
    public Map<String, Object> buildBody(Map<String, Object> params) {
        // getToken is inherited from BaseRequest. The username and password keys are always
        // written, replacing any values already in the map.
        params.put("token", getToken());
        params.put("username", "");
        params.put("password", "");
        return params;
    }

    @Override
    protected Map<String, String> getPostParams() {
        return null;
    }

    @Override
    protected ApiResponse processResponse(ApiResponse response) {
        if (null != response && response.isOperationSuccessful()) {
            NetLogout data = (NetLogout) response.getBody();
            // Both the body and its token are checked, so a successful reply with no body or an
            // empty token leaves the account info untouched.
            if (data != null && StringUtils2.getInstance().isNotEmpty(data.token)) {
                FNApplication.getInstance().getAccountInfo().logout(data);
            }
        }

        return response;
    }
}
