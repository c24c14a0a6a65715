package com.calmebex.market.common.request2;

import com.torsano.lib.core.BaseRequestManager;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.application.RequestManager;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.BaseRequest;
import com.calmebex.market.common.bean.NetCityList;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.request.ApiRequestManager;

import java.util.Map;

/**
 * Posts the signed map from buildCityParams and returns the NetCityList response unchanged.
 */
public class CityListRequest extends BaseRequest {
    private Map<String, String> params;

    public CityListRequest(Map<String, String> params, RequestCallback rc) {
        super(rc);
        this.params = params;
    }

    @Override
    public BaseRequestManager getRequestManager() {
        return RequestManager.getDefaultInstance();
    }

    @Override
    public String getUrl() {
        return FNConstants.ApiConfig.getInstance().wirelessAPI.citylistGetprovinces;
    }

    @Override
    public ApiResponse getResponseClass() {
        return new NetCityList();
    }

    @Override
    public Map<String, String> getParams() {
        // Empty query map; all data travels in the signed post params.
        return ApiRequestManager.getInstance().newParams();
    }

    @Override
    public Map<String, Object> buildBody(Map<String, Object> map) {
        // Pass-through; the body is already inside the signed params.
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
