/*
 * Builds signed parameter maps for feedback: fetching feedback config, sending general feedback,
 * and sending feedback tied to a search. Each method puts its body map under "body", serializes
 * the whole request map and returns the map buildSignedParams builds from that JSON; the class is
 * a holder-idiom singleton.
 */
package com.calmebex.market.account.comment.request;

import com.torsano.lib.core.app.JsonConverter;
import com.calmebex.market.base.RequestParamsBuilder;

import java.util.Map;

public class FeedbackRequest extends RequestParamsBuilder {

    private FeedbackRequest() {
        super();
    }

    /**
     * The instance is built when InstanceHolder is first loaded, on the first getInstance call.
     */
    public static FeedbackRequest getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final FeedbackRequest INSTANCE = new FeedbackRequest();
    }

    public Map<String, String> getFeedbackConfig() {
        Map requestParams = getRequestParams();
        Map<String, Object> jsonParam = getBodyParams();
        requestParams.put("body", jsonParam);
        String content = JsonConverter.getInstance().toJson(requestParams);
        requestParams = buildSignedParams(content);
        return requestParams;
    }

    /**
     * Parameter names differ from the keys sent: pic_urls goes as picUrls (one string, not a
     * list), contact_information as contact, feedback_type as type, phone_version as sys_version
     * and app_name as appName.
     */
    public Map<String, String> submitFeedback(String pic_urls, String content, String phoneType, String contact_information
            , int feedback_type, String phone_version, int app_name) {
        Map requestParams = getRequestParams();
        Map<String, Object> jsonParam = getBodyParams();

        jsonParam.put("picUrls", pic_urls);
        jsonParam.put("content", content);
        jsonParam.put("phoneType", phoneType);
        jsonParam.put("contact", contact_information);
        jsonParam.put("type", feedback_type);
        jsonParam.put("sys_version", phone_version);
        jsonParam.put("appName", app_name);
        requestParams.put("body", jsonParam);
        // Named contentBody because content is already the feedback text parameter.
        String contentBody = JsonConverter.getInstance().toJson(requestParams);
        requestParams = buildSignedParams(contentBody);
        return requestParams;
    }

    /**
     * Feedback from a search that found nothing: the search keywords and category id go with the
     * text, under the names the search requests use.
     */
    public Map<String, String> submitBuyGoodsFeedback(String keywords, String si_seq, String content,
                                                      String contact_information) {
        Map requestParams = getRequestParams();
        Map<String, Object> jsonParam = getBodyParams();
        jsonParam.put("keywords", keywords);
        jsonParam.put("si_seq", si_seq);
        jsonParam.put("content", content);
        jsonParam.put("contact", contact_information);
        requestParams.put("body", jsonParam);
        String contentBody = JsonConverter.getInstance().toJson(requestParams);
        requestParams = buildSignedParams(contentBody);
        return requestParams;
    }
}
