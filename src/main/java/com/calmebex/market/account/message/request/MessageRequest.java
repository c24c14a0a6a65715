/*
 * Builds signed parameter maps for the message endpoints: categories, paged lists, single details,
 * settings, messages of one type, unread counts and subscription changes. Every method follows the
 * same order: take the base request map and the body map, add the call's fields to the body, nest
 * it under the key body, serialise the whole map to JSON, and pass that string to
 * buildSignedParams, whose result is returned to the caller. A single instance is shared through
 * getInstance.
 */
package com.calmebex.market.account.message.request;

import com.torsano.lib.core.app.JsonConverter;
import com.calmebex.market.base.RequestParamsBuilder;

import java.util.Map;

public final class MessageRequest extends RequestParamsBuilder {
    /**
     * Every getMessageList call asks for this many items, so the caller only chooses pageIndex.
     */
    private static final int defaultPageSize = 10;

    public static MessageRequest getInstance() {
        return InstanceHolder.instance;
    }

    private MessageRequest() {
    }

    public Map<String, String> getCategories(){
        Map<String, Object> params = getRequestParams();
        Map<String, Object> inner = getBodyParams();

        // The body must be nested before serialising, because anything put into inner after toJson
        // would not be part of the string passed to buildSignedParams.
        params.put("body", inner);
        String bodyJson = JsonConverter.getInstance().toJson(params);
        return buildSignedParams(bodyJson);
    }

    public Map<String, String> getMessageList(int type, int pageIndex){
        Map<String, Object> params = getRequestParams();
        Map<String, Object> inner = getBodyParams();

        inner.put("type", type);
        inner.put("pageIndex", pageIndex);
        inner.put("pageSize", defaultPageSize);


        params.put("body", inner);
        String bodyJson = JsonConverter.getInstance().toJson(params);
        return buildSignedParams(bodyJson);
    }

    public Map<String, String> getMessageDetail(String messageId){
        Map<String, Object> params = getRequestParams();
        Map<String, Object> inner = getBodyParams();

        inner.put("messageID", messageId);


        params.put("body", inner);
        String bodyJson = JsonConverter.getInstance().toJson(params);
        return buildSignedParams(bodyJson);
    }

    public Map<String, String> getSettings(){
        Map<String, Object> params = getRequestParams();
        Map<String, Object> inner = getBodyParams();

        params.put("body", inner);
        String bodyJson = JsonConverter.getInstance().toJson(params);
        return buildSignedParams(bodyJson);
    }


    public Map<String, String> getMessagesByType(int type) {
        Map<String, Object> params = getRequestParams();
        Map<String, Object> inner = getBodyParams();

        inner.put("type", type);

        params.put("body", inner);
        String bodyJson = JsonConverter.getInstance().toJson(params);
        return buildSignedParams(bodyJson);
    }

    public Map<String, String> getUnreadCounts(){
        Map<String, Object> params = getRequestParams();
        Map<String, Object> inner = getBodyParams();

        params.put("body", inner);
        String bodyJson = JsonConverter.getInstance().toJson(params);
        return buildSignedParams(bodyJson);
    }

    public Map<String, String> subscribe(String type, boolean isSubscribe) {
        Map<String, Object> params = getRequestParams();
        Map<String, Object> inner = getBodyParams();

        inner.put("type", type);
        // The boolean is sent as 1 or 0, the same integer form as the isSubscribe field read back
        // in MsgSetting.
        inner.put("isSubscribe", isSubscribe?1:0);


        params.put("body", inner);
        String bodyJson = JsonConverter.getInstance().toJson(params);
        return buildSignedParams(bodyJson);
    }

    /**
     * Holder idiom: the JVM initialises InstanceHolder on its first use in getInstance, and class
     * initialisation runs once even with concurrent callers.
     */
    private static class InstanceHolder {
        private static final MessageRequest instance = new MessageRequest();
    }

}
