/*
 * Singleton ApiSigner used where no request object exists: it supplies an empty extra-params map
 * and a signed envelope whose body is empty. The holder class creates the instance on the first
 * getInstance call.
 */
package com.calmebex.moumou.base.api;

import java.util.HashMap;
import java.util.Map;

import com.torsano.lib.core.app.JsonConverter;

/**
 * the global params for api request
 */
public class GlobalParams extends ApiSigner {
    private GlobalParams() {

    }

    public static GlobalParams getInstance() {
        return InstanceHolder.instance;
    }

    public HashMap<String, String> emptyExtraParams() {
        return new HashMap<String, String>();
    }

    public Map<String, String> buildBodyParams() {
        Map<String, Object> params = buildBaseParams();
        params.put("body", emptyBodyObject());
        return buildSignedParams(JsonConverter.getInstance().toJson(params));
    }

    private static class InstanceHolder {
        private static final GlobalParams instance = new GlobalParams();
    }
}
