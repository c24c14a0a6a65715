/*
 * Builds request parameter maps for arrival and price-drop notice calls. Each request method takes
 * the inherited request map and body map, puts its arguments into the body under fixed keys, nests
 * the body under the key "body", serializes the whole map to JSON through JsonConverter and
 * returns what the inherited buildSignedParams makes of that JSON. The single instance is reached
 * through getInstance.
 */
package com.calmebex.market.detail.api;

import com.torsano.lib.core.app.JsonConverter;
import com.calmebex.market.base.RequestParamsBuilder;

import java.util.Map;

public class NoticeArrivalApi extends RequestParamsBuilder {

    public final static String TAG = NoticeArrivalApi.class.getSimpleName();

    /**
     * Returns the one instance held by SingletonHolder; the JVM creates it once, the first time
     * the holder class is initialized.
     */
    public static NoticeArrivalApi getInstance() {
        return SingletonHolder.instance;
    }

    public Map<String, String> requestDefaultInfo(String defaultInfo) {
        Map<String, Object> requestParams = getRequestParams();
        Map<String, Object> bodyParams = getBodyParams();
        bodyParams.put("defaultInfo", defaultInfo);
        requestParams.put("body", bodyParams);
        String json = JsonConverter.getInstance().toJson(requestParams);
        return buildSignedParams(json);
    }

    /**
     * itType is put into the body as an int, so it is serialized as a JSON number while the other
     * fields are strings.
     */
    public Map<String, String> requestArrivalNotice(String phone, String noticeType, String smSeq, String smName, String smUrl, String smPrice,
                                                    int itType) {
        Map<String, Object> requestParams = getRequestParams();
        Map<String, Object> bodyParams = getBodyParams();
        bodyParams.put("phone", phone);
        bodyParams.put("noticeType", noticeType);
        bodyParams.put("smSeq", smSeq);
        bodyParams.put("smName", smName);
        bodyParams.put("smUrl", smUrl);
        bodyParams.put("itType", itType);
        bodyParams.put("smPrice", smPrice);
        requestParams.put("body", bodyParams);
        String json = JsonConverter.getInstance().toJson(requestParams);
        return buildSignedParams(json);
    }

    /**
     * Same body as requestArrivalNotice plus an expectPrice field, with itType again stored as a
     * number.
     */
    public Map<String, String> requestPriceDeclineNotice(String phone, String noticeType, String expectPrice,
                                                         String smSeq, String smName, String smUrl, String smPrice, int itType) {
        Map<String, Object> requestParams = getRequestParams();
        Map<String, Object> bodyParams = getBodyParams();
        bodyParams.put("phone", phone);
        bodyParams.put("noticeType", noticeType);
        bodyParams.put("expectPrice", expectPrice);
        bodyParams.put("smSeq", smSeq);
        bodyParams.put("smName", smName);
        bodyParams.put("smUrl", smUrl);
        bodyParams.put("smPrice", smPrice);
        bodyParams.put("itType", itType);
        requestParams.put("body", bodyParams);
        String json = JsonConverter.getInstance().toJson(requestParams);
        return buildSignedParams(json);
    }

    /**
     * 使用单例持有类实现单例模式
     */
    private static class SingletonHolder {
        private static final NoticeArrivalApi instance = new NoticeArrivalApi(); // 在装载该类时才会被实例化
    }
}
