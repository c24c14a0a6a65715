/*
 * Parsed API reply holding error code, description, raw content and typed body; only errorCode 0
 * counts as success, so the default -1 fails.
 */
package com.calmebex.market.base;

public class ApiResponse<T> {
    public int errorCode = -1;
    public String errorDesc = "";
    public String elapsedTime = "";
    public String abtest = "";

    public String content;//请求返回的数据
    public T body;

    public T getBody() {
        return body;
    }

    /**
     * @return 网络操作是否成功
     */
    public boolean isOperationSuccessful() {
        return errorCode == 0;
    }
}
