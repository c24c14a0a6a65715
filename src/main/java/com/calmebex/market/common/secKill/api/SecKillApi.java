/*
 * Singleton that builds the signed POST parameters for every flash-sale endpoint and wraps them in
 * request objects. Each public method gets the shared request map from RequestParamsBuilder, nests
 * a "body" map with call-specific fields, serializes the whole map to JSON, signs it with
 * buildSignedParams and passes the result to a request class that only supplies the URL and the
 * response type. The header and my-reminder calls sign the base map with no body added.
 */
package com.calmebex.market.common.secKill.api;

import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.ext.volley.Request;
import com.calmebex.market.base.RequestParamsBuilder;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.secKill.api.request.BodyRequest;
import com.calmebex.market.common.secKill.api.request.BrandRequest;
import com.calmebex.market.common.secKill.api.request.GuessRequest;
import com.calmebex.market.common.secKill.api.request.HeaderRequest;
import com.calmebex.market.common.secKill.api.request.MyReminderRequest;
import com.calmebex.market.common.secKill.api.request.ReminderRequest;

import java.util.Map;

public final class SecKillApi extends RequestParamsBuilder {

    /**
     * Fixed page size sent as page_size by every body-style list call.
     */
    private static final int PAGE_SIZE = 12;

    private SecKillApi() {
    }

    /**
     * Holder defers creation until the first call; class initialization runs once, so every caller
     * gets the same instance.
     */
    public static SecKillApi getInstance() {
        return Holder.instance;
    }

    /**
     * action, type, act_seq and sm_seq go straight into the body; their meanings are set by the
     * server.
     */
    public Request requestReminder(int action, int type, String act_seq, String sm_seq, RequestCallback callback) {
        return new ReminderRequest(buildReminderParams(action, type, act_seq, sm_seq), callback).newRequest();
    }

    public Request requestHeader(RequestCallback callback) {
        final String jsonSting = JsonConverter.getInstance().toJson(getRequestParams());

        return new HeaderRequest(buildSignedParams(jsonSting), callback).newRequest();
    }

    public Request requestMyReminder(RequestCallback callback) {
        final String jsonString = JsonConverter.getInstance().toJson(getRequestParams());

        return new MyReminderRequest(buildSignedParams(jsonString), callback).newRequest();
    }

    /**
     * 您的喜欢列表
     */
    public Request requestGuess(int pageNo, RequestCallback callback) {
        // Uses empty strings for act_id and sm_seq, so only page_no and page_size carry
        // information.
        return new GuessRequest(buildBodyParams("", pageNo, ""), callback).newRequest();
    }

    /**
     * 列表详情
     */
    public Request requestBody(String act_id, int pageNo, String sm_seq, RequestCallback callback) {

        return new BodyRequest(buildBodyParams(act_id, pageNo, sm_seq), callback).newRequest();
    }

    /**
     * 品牌馆
     */
    public Request requestBrand(String act_id, int pageNo, RequestCallback callback) {
        return new BrandRequest(buildBodyParams(act_id, pageNo, ""), callback).newRequest();
    }

    /**
     * Example: requestBody("7", 2, "") serializes the base map plus body {act_id:"7", page_no:2,
     * sm_seq:"", page_size:12}, then signs that JSON.
     */
    private Map<String, String> buildBodyParams(String act_id, int pageNo, String sm_seq) {
        final Map<String, Object> finalMap = getRequestParams();
        final Map<String, Object> bodyMap = getBodyParams();
        bodyMap.put("act_id", act_id);
        bodyMap.put("page_no", pageNo);
        bodyMap.put("sm_seq", sm_seq);
        bodyMap.put("page_size", PAGE_SIZE);
        finalMap.put("body", bodyMap);

        final String jsonString = JsonConverter.getInstance().toJson(finalMap);

        return buildSignedParams(jsonString);
    }

    /**
     * Same nesting as buildBodyParams but without paging fields.
     */
    private Map<String, String> buildReminderParams(int action, int type, String act_seq, String smSeq) {
        final Map<String, Object> finalMap = getRequestParams();
        final Map<String, Object> bodyMap = getBodyParams();
        bodyMap.put("action", action);
        bodyMap.put("type", type);
        bodyMap.put("act_seq", act_seq);
        bodyMap.put("sm_seq", smSeq);
        finalMap.put("body", bodyMap);

        final String jsonString = JsonConverter.getInstance().toJson(finalMap);

        return buildSignedParams(jsonString);
    }

    /**
     * Holds the lazily created singleton.
     */
    private static class Holder {
        private static final SecKillApi instance = new SecKillApi();
    }
}
