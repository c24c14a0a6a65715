/*
 * Callback for request results, with onSuccess receiving the response and a from-cache flag and
 * onError receiving an error code and message. Both echo the request code and the city.
 */
package com.calmebex.market.common.callback;

import com.calmebex.market.base.ApiResponse;

/**
 * 请求结果回调接口
 */
public interface RequestCallback {
    /**
     * @param city 城市编码
     */
    void onSuccess(int requestCode, ApiResponse response, boolean isFromCache, String city);

    void onError(int requestCode, int errorCode, String msg, String city);
}
