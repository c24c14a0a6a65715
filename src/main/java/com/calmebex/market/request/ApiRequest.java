package com.calmebex.market.request;

import android.content.Context;

import com.calmebex.market.base.ResponseParser;

import java.util.Map;

/**
 * One call to the market server: the address, the request text sent as the "data" form field
 * (key, or extras turned into JSON when set) and the parser of the reply.
 */
public class ApiRequest {
    public Context context;
    public String url;
    public String key;
    public Map<String, Object> extras;
    public ResponseParser callback;

    public ApiRequest() {
    }

    public ApiRequest(Context context, String url, String key, ResponseParser callback) {
        this.context = context;
        this.url = url;
        this.key = key;
        this.callback = callback;
    }
}
