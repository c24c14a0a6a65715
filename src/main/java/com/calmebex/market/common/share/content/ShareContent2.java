/*
 * Provides a lazily created shared builder for signed share parameters. getShareParams takes the
 * base request params, adds the body params under "body", converts the map to JSON and returns the
 * result of buildSignedParams.
 */
package com.calmebex.market.common.share.content;

import com.torsano.lib.core.app.JsonConverter;
import com.calmebex.market.base.RequestParamsBuilder;

import java.util.Map;

public class ShareContent2 extends RequestParamsBuilder {

    public static final String TAG = ShareContent2.class.getSimpleName();
    private static ShareContent2 shareContent;


    public static ShareContent2 getInstance() {
        // The instance is created on the first call and reused on every later call.
        if (shareContent == null) {
            shareContent = new ShareContent2();
        }
        return shareContent;
    }

    public Map<String, String> getShareParams() {
        Map<String, Object> map = getRequestParams();
        map.put("body",getBodyParams());
        return buildSignedParams(JsonConverter.getInstance().toJson(map));
    }
}
