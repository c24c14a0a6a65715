package com.torsano.lib.core.callback;

import java.util.HashMap;

import org.apache.http.HttpResponse;

/**
 * 详细回调接口
 */
public abstract class ExNetRequestCallback {

    /**
     * These are error type codes for onError. 15000 and 600 are separate type values, not a
     * timeout duration.
     */
    public static final int REQUEST_FAIL        = -1;
    public static final int REQUEST_ERROR       = 1;
    public static final int REQUEST_TIMEOUT     = 15000;
    public static final int REQUEST_UNAVAILABLE = 600;

    /**
     * 执行请求成功执行
     *
     * @param httpResponse
     *            响应
     * @param cacheHeaders
     *            缓存消息头
     */
    public abstract void onSuccess(HttpResponse httpResponse, HashMap<String, String> cacheHeaders);

    /**
     * 执行请求发生异常
     *
     * @param type
     *            错误类型
     * @param e
     *            异常
     */
    public abstract void onError(int type, Exception e);
}
