package com.calmebex.market.common.request2;

import com.torsano.lib.core.BaseRequestManager;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.application.RequestManager;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseRequest;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.request.ApiRequestManager;

import java.util.Map;

/**
 * Posts the device record built by buildDeviceRecordParams. A plain ApiResponse is used because
 * only success or failure is logged.
 */
public class DeviceRecordRequest extends BaseRequest {
    private Map<String, String> params;

    public DeviceRecordRequest(Map<String, String> params, RequestCallback rc) {
        super(rc);
        this.params = params;
    }

    @Override
    public BaseRequestManager getRequestManager() {
        return RequestManager.getDefaultInstance();
    }

    @Override
    public String getUrl() {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.miscDeviceRecode;
    }

    @Override
    public ApiResponse getResponseClass() {
        return new ApiResponse<>();
    }

    @Override
    public Map<String, String> getParams() {
        // Empty query map; the signed post params carry all the data.
        return ApiRequestManager.getInstance().newParams();
    }

    @Override
    public Map<String, Object> buildBody(Map<String, Object> map) {
        // Pass-through; the body is already serialized and signed.
        return map;
    }

    @Override
    protected Map<String, String> getPostParams() {
        return params;
    }

    @Override
    protected ApiResponse processResponse(ApiResponse apiResponse) {
        return apiResponse;
    }
}
