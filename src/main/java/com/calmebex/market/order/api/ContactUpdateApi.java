/*
 * Sends a request that changes an order's recipient name and phone for one package. The fields are
 * put into a body map, nested under "body" in the base params from RequestParamsBuilder, and
 * converted to JSON. The JSON then goes through buildSignedParams, and the result is handed to a
 * SubmitExchangeRequest together with the caller's callback.
 */
package com.calmebex.market.order.api;

import com.calmebex.market.base.RequestParamsBuilder;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.order.request.SubmitExchangeRequest;
import com.torsano.lib.core.app.JsonConverter;

import java.util.Map;

/**
 * 修改收货信息
 */

public class ContactUpdateApi extends RequestParamsBuilder {

    private ContactUpdateApi() {
    }

    private static class InstanceHolder {
        private static final ContactUpdateApi instance = new ContactUpdateApi();
    }

    public static ContactUpdateApi getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * Nothing is returned: the request is started with newRequest() and its outcome reaches the
     * caller only through callback.
     */
    public void sendContactUpdate(String name, String contactNum, String orderId, int packNo, RequestCallback callback) {
        new SubmitExchangeRequest(buildContactUpdateParams(name, contactNum, orderId, packNo),
                callback).newRequest();
    }

    private Map<String, String> buildContactUpdateParams(String name, String contactNum, String orderId, int packNo) {
        Map<String, Object> request = getRequestParams();
        Map<String, Object> bodyMap = getBodyParams();
        bodyMap.put("orderId", orderId);
        bodyMap.put("contactName", name);
        bodyMap.put("phone", contactNum);
        // packNo is boxed to an Integer, so it lands in the JSON as a number while the other three
        // fields are strings.
        bodyMap.put("packNo", packNo);
        request.put("body", bodyMap);
        String requestJson = JsonConverter.getInstance().toJson(request);
        return buildSignedParams(requestJson);
    }
}
