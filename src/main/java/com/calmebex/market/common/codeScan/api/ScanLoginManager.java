/*
 * Builds the signed network request for scan login. A single instance is reached through
 * getInstance. buildParams puts the QR code and operation type into the body map, nests it under
 * "body", turns the whole map into JSON and signs it. The signed map is then handed to a
 * ScanLoginRequest.
 */
package com.calmebex.market.common.codeScan.api;

import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.ext.volley.Request;
import com.calmebex.market.base.RequestParamsBuilder;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.codeScan.api.request.ScanLoginRequest;
import com.calmebex.market.common.codeScan.bean.RequestScanLoginInfo;

import java.util.HashMap;
import java.util.Map;

public class ScanLoginManager extends RequestParamsBuilder {

    public static final String TYPE_FIRST = "1";
    public static final String TYPE_SECOND = "2";

    public static ScanLoginManager getInstance() {
        return ScanLoginManager.SingletonHolder.INSTANCE;
    }

    /**
     * The holder class is loaded only on the first getInstance call, so the instance is created
     * lazily, once.
     */
    private static final class SingletonHolder {
        private static final ScanLoginManager INSTANCE = new ScanLoginManager();
    }

    private ScanLoginManager() { }

    /**
     * 扫码登录
     * @param info {@link RequestScanLoginInfo}
     */
    public Request createRequest(RequestScanLoginInfo info, RequestCallback requestCallback) {
        // Each call builds a fresh ScanLoginRequest from the signed parameters and returns the
        // request that it creates.
        ScanLoginRequest request = new ScanLoginRequest(buildParams(info), requestCallback);
        return request.newRequest();
    }

    private Map<String, String> buildParams(RequestScanLoginInfo info) {
        HashMap<String, Object> params = getRequestParams();
        HashMap<String, Object> body = getBodyParams();

        // A null info still sends a request, with a body that lacks qrCode and operationType.
        if (info != null) {
            body.put("qrCode", info.qrCode);
            body.put("operationType", info.operationType);
        }

        params.put("body", body);
        // The parameters are signed over the JSON text of the full map, including the nested body.
        return buildSignedParams(JsonConverter.getInstance().toJson(params));
    }

}
