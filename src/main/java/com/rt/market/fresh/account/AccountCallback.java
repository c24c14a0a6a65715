package com.rt.market.fresh.account;

/**
 * Delivers a result code with its JSON payload, URL and token.
 */
public interface AccountCallback {
    /**
     * 回调数据
     * @param code              code
     * @param jsonDataString    jsonDataString
     * @param url               url
     * @param token             token
     */
    void onCallback(String code, String jsonDataString, String url, String token);
}
