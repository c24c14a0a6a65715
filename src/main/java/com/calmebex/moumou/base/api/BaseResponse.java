/*
 * Holds the common reply fields, a typed body and optional addition params from the request side.
 * errorCode starts at -1, so isOperationSuccessful stays false until a reply sets it to 0.
 * getAdditionParam returns null when no addition params were set.
 */
package com.calmebex.moumou.base.api;

import java.util.HashMap;

public class BaseResponse<T> {

    public int errorCode = -1;// 系统服务器返回码
    public String errorDesc = "";// 错误提示信息
    public String elapsedTime = "";
    public T body;

    /**
     * 用来存储请求时的自定义参数
     */
    private HashMap<String, Object> additionParams = null;

    public T getBody() {
        return body;
    }

    public Object getAdditionParam(String key) {
        return additionParams == null ? null : additionParams.get(key);
    }

    public void setAdditionParams(HashMap<String, Object> additionParams) {
        this.additionParams = additionParams;
    }

    public boolean isOperationSuccessful() {
        return errorCode == 0;
    }
}
