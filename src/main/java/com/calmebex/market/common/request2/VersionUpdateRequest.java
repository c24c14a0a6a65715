/*
 * Version check request sent on the default executor to the version-update URL from the API
 * config. The caller's map goes out as the post parameters together with the shared query
 * parameters. The body is sent unchanged, and a NetVersionUpdate serves as the response object,
 * which processResponse passes back untouched.
 */
package com.calmebex.market.common.request2;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.application.RequestManager;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseRequest;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.bean.NetVersionUpdate;
import com.calmebex.market.common.request.ApiRequestManager;
import com.torsano.lib.core.RequestExecutor;

import java.util.Map;

/**
 * 版本检测
 */
public class VersionUpdateRequest extends BaseRequest {

    /**
     * Stored by reference at construction; later changes to the caller's map show through
     * getPostParams.
     */
    private Map<String, String> versionParams;

    public VersionUpdateRequest(Map<String, String> params, RequestCallback requestCallback) {
        super(requestCallback);
        versionParams = params;
    }

    @Override
    public RequestExecutor getRequestManager() {
        return RequestManager.getDefaultInstance();
    }

    @Override
    public String getUrl() {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.miscVersionupdate;
    }

    @Override
    public ApiResponse getResponseClass() {
        // A new NetVersionUpdate on each call.
        return new NetVersionUpdate();
    }

    @Override
    public Map<String, String> getParams() {
        return ApiRequestManager.getInstance().newParams();
    }

    @Override
    public Map<String, Object> buildBody(Map<String, Object> body) {
        return body;
    }

    @Override
    protected Map<String, String> getPostParams() {
        return versionParams;
    }

    @Override
    protected ApiResponse processResponse(ApiResponse response) {

        return response;
    }
}
