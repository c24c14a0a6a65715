/*
 * Obtains an access token by sending device and app details to the get-token endpoint on the
 * default HttpManager, reading the reply into a NetToken. Every field is written in buildBody, and
 * no post parameters are sent. On success, processResponse stores the returned token on the
 * account info, unless the request was built with skipTokenSave set.
 */
package com.calmebex.market.account.request;

import android.os.Build;

import com.torsano.lib.core.HttpManager;
import com.torsano.lib.core.app.DeviceInfo;
import com.calmebex.market.account.bean.NetToken;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.application.RequestManager;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseRequest;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.request.ApiRequestManager;

import java.util.Map;

/**
 * 获取Token
 */
public class TokenRequest extends BaseRequest {
    private boolean skipTokenSave;

    public TokenRequest(boolean skipTokenSave, RequestCallback mCallBack) {
        super(mCallBack);
        this.skipTokenSave = skipTokenSave;
    }

    @Override
    public HttpManager getRequestManager() {
        return RequestManager.getDefaultInstance();
    }

    @Override
    public String getUrl() {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.miscGettoken;
    }

    @Override
    public ApiResponse getResponseClass() {
        return new NetToken();
    }

    @Override
    public Map<String, String> getParams() {
        return ApiRequestManager.getInstance().newParams();
    }

    @Override
    public Map<String, Object> buildBody(Map<String, Object> params) {
        // The token key is sent empty. getDeviceId and getDeviceModel are inherited from
        // BaseRequest.
        params.put("token", "");
        params.put("deviceId", getDeviceId());
        params.put("deviceModel", getDeviceModel());
        params.put("osType", 1);
        // The API level is sent as a decimal string, for example SDK_INT 30 becomes "30", while
        // osType goes as an integer.
        params.put("osVersionNo", String.format("%d", Build.VERSION.SDK_INT));
        params.put("appVersionNo", DeviceInfo.getInstance().getVersionName(FNApplication.getContext()));
        return params;
    }

    @Override
    protected Map<String, String> getPostParams() {
        return null;
    }

    @Override
    protected ApiResponse processResponse(ApiResponse response) {
        // skipTokenSave is checked first, so when it is set even a successful reply leaves the
        // stored token unchanged and only reaches the callback.
        if (!skipTokenSave && response != null && response.isOperationSuccessful()) {
            NetToken data = ((NetToken) response).getBody();
            FNApplication.getInstance().getAccountInfo().setAccessToken(data.token);
        }
        return response;
    }
}
