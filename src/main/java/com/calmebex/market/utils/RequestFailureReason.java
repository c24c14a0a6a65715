/*
 * Describes why a request failed: a failure type, a numeric error code and an optional message,
 * plus the callback tag that DataCallback.onDataNG copies in.
 */
package com.calmebex.market.utils;

/**
 * <ul>
 * <li>功能说明：一次请求中获取数据失败的原因</li>
 * </ul>
 */
public class RequestFailureReason {

    public static final String MSG_ABNORMAL_RESPONSE = "服务器返回数据格式有误";
    public static final String MSG_TIMEOUT = "当前网络不稳定，获取数据超时";
    public static final String MSG_NETWORK_UNAVAILABLE = "当前网络不可用，请先连接网络";
    public static final String MSG_UNKNOWN = "未知错误";

    /**
     * 异常的服务器返回
     * 数据解析错误：异常的服务器返回/无效的服务器返回
     * 数据获取超时
     * 网络不可用
     * 未知
     */
    public enum RequestFailureType {
        ABNORMAL_SERVER_RESPONSE,
        DATA_PARSING_FAILURE,
        DATA_RETRIEVAL_TIMEOUT,
        NETWORK_UNAVAILABLE,
        UNKNOWN
    }

    public String callback;


    /**
     * Defaults to UNKNOWN, so a reason built without setFailureType still has a type.
     */
    private RequestFailureType failureType = RequestFailureType.UNKNOWN;

    public RequestFailureType getFailureType() {
        return failureType;
    }

    public void setFailureType(RequestFailureType failureType) {
        this.failureType = failureType;
    }

    /**
     * Stays 0 unless set; AsyncHttpClient sets it from the request state on failure.
     */
    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Null unless set; AsyncHttpClient fills it only when the response body is non-null.
     */
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
