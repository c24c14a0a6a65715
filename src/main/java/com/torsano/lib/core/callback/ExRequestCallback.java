package com.torsano.lib.core.callback;

/**
 * 详细回调接口
 */
public abstract class ExRequestCallback {

    /**
     * 返回请求服务结果报文的回调方法
     *
     * @param tag
     *            用于服务请求的交易标示码，用于多个服务请求中的交易匹配
     * @param result
     *            服务请求执行后的结果
     * @param method
     *            服务报文结果的请求类型
     */
    public abstract void requestResult(final int tag, String result, int method);
}
