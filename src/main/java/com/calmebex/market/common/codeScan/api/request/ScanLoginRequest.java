/*
 * Posts the scan-login call to the configured scan-login URL. The parameters are signed before
 * construction and returned unchanged by getPostParams. The reply is parsed into NetScanLoginInfo.
 */
package com.calmebex.market.common.codeScan.api.request;

import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.BaseRequest;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.codeScan.bean.NetScanLoginInfo;

import java.util.Map;

public class ScanLoginRequest extends BaseRequest {

    private Map<String,String> params;


    public ScanLoginRequest(Map<String, String> params, RequestCallback callback){
        super(callback);
        this.params = params;
    }

    @Override protected String getUrl() {
        // The URL is read from the current net config each time it is requested.
        return FNConstants.ApiConfig.getNetConfig().wirelessAPI.scanLoginActionScanLogin;
    }



    @Override protected ApiResponse getResponseClass() {
        // A new response object is returned on every call.
        return new NetScanLoginInfo();
    }





    @Override
    protected Map<String, Object> buildBody(Map<String, Object> body) {
        // The body map passes through unchanged; the real payload is in the already-signed params.
        return body;
    }


    @Override protected Map<String, String> getPostParams() {
        return params;
    }


}
