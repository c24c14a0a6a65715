/*
 * Builds signed parameter maps that differ only in the referer value, "comment" or "feedback",
 * from one holder-idiom singleton, serializing the whole request map before signing as the other
 * request builders do.
 */
package com.calmebex.market.account.comment.request;

import com.torsano.lib.core.app.JsonConverter;
import com.calmebex.market.base.RequestParamsBuilder;

import java.util.Map;

public class RefererRequest extends RequestParamsBuilder {


    private RefererRequest(){}

    public static RefererRequest getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static RefererRequest INSTANCE = new RefererRequest();
    }


    /**
     * Fixed referer of comment and nothing else in the body.
     */
    public Map<String, String> getRefererComment() {
        Map requestParams = getRequestParams();
        Map<String, Object> jsonParam = getBodyParams();
        jsonParam.put("referer", "comment");
        requestParams.put("body", jsonParam);
        String content = JsonConverter.getInstance().toJson(requestParams);
        requestParams = buildSignedParams(content);
        return requestParams;
    }

    public Map<String, String> getFeedbackPicConfig(int picNumber) {
        Map requestParams = getRequestParams();
        Map<String, Object> jsonParam = getBodyParams();
        jsonParam.put("referer", "feedback");
        // picNumber is turned into a string by concatenation, so 3 goes out as "3" rather than the
        // number 3.
        jsonParam.put("picNumber", picNumber + "");
        requestParams.put("body", jsonParam);
        String content = JsonConverter.getInstance().toJson(requestParams);
        requestParams = buildSignedParams(content);
        return requestParams;
    }

}
