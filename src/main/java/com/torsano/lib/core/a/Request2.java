/*
 * Holds the settings of one network request and is built in steps through its nested Builder.
 * newMessage fixes the method, url and what in a new Builder, the chained setters fill the
 * optional fields and return that same builder, and build copies every builder field into a new
 * Request2 through the private constructor. The Request2 fields are public and not final, so
 * callers can still change a request after it is built. Fields that were never set keep the
 * builder defaults: shouldCache is true, the other flags are false, and params, headers, body and
 * msg are null.
 */
package com.torsano.lib.core.a;

import java.util.Map;

/**
 * 网络请求
 */
public class Request2 {

    /**
     * 空的Handler接收数据标识
     */
    public static final int WHAT_NONE = 0;

    /**
     * 请求方式
     */
    public int              reqMethod;
    /**
     * 请求地址
     */
    public String           url;
    /**
     * Handler接收数据标识
     */
    public int              what;
    /**
     * 请求的参数
     */
    public Map<String, String> params;
    /**
     * 请求消息头
     */
    public Map<String, String> headers;
    /**
     * 请求的请求对象
     */
    public String           body;
    /**
     * 是否缓存数据
     */
    public boolean          shouldCache;
    /**
     * 是否进行重复请求
     */
    public boolean          shouldRetry;
    /**
     * 在网络请求时是否显示进度条
     */
    public boolean          showProgress;
    /**
     * 忽略请求结果，将强行返回成功
     */
    public boolean          ignoreError;
    /**
     * 启动该请求追带的消息
     */
    public com.torsano.lib.core.a.Message2        msg;

    /**
     * 创建Request的建造者
     *
     * @param method
     *            请求方式
     * @param url
     *            请求地址
     * @param what
     *            Handler接收数据标识
     * @return 新的Builder实例
     */
    public static Builder newMessage(int method, String url, int what) {
        // Method, url and what are final in the Builder, so this is the only place they are set;
        // later steps can add to them but cannot change them.
        return new Builder(method, url, what);
    }

    /**
     * 构造函数
     *
     * @param builder
     *            用于初始化的建造者
     */
    private Request2(Builder builder) {
        // Each field is copied once, at build time, so later setter calls on the same builder do
        // not reach a request that was already built.
        this.reqMethod = builder.method;
        this.url = builder.url;
        this.what = builder.what;
        // The maps are assigned by reference, not copied, so a change made later to a map passed
        // to setParams or setHeaders also shows in the built request.
        this.params = builder.params;
        this.headers = builder.headers;
        this.body = builder.body;
        this.shouldCache = builder.shouldCache;
        this.shouldRetry = builder.shouldRetry;
        this.showProgress = builder.showProgress;
        this.ignoreError = builder.ignoreError;
        // The builder keeps the name message while the request calls it msg; this is the same
        // reference, handed over as is.
        this.msg = builder.message;
    }

    /**
     * Request Builder类
     */
    public static class Builder {
        /**
         * 请求方式
         */
        private final int                method;
        /**
         * 请求地址
         */
        private final String             url;
        /**
         * Handler接收数据标识
         */
        private final int                what;
        /**
         * 请求参数
         */
        private Map<String, String>      params;
        /**
         * 请求消息头
         */
        private Map<String, String>      headers;
        /**
         * 请求的请求对象
         */
        private String                   body;
        /**
         * 是否缓存数据
         */
        private boolean                  shouldCache;
        /**
         * 是否进行重复请求
         */
        private boolean                  shouldRetry;
        /**
         * 在网络请求时是否显示进度条
         */
        private boolean                  showProgress;
        /**
         * 忽略请求结果，将强行返回成功
         */
        private boolean                  ignoreError;
        /**
         * 启动该请求追带的消息
         */
        private com.torsano.lib.core.a.Message2 message;

        /**
         * 构造函数
         *
         * @param method
         *            请求方式
         * @param url
         *            请求地址
         * @param what
         *            Handler接收数据标识
         */
        private Builder(int method, String url, int what) {
            this.method = method;
            this.url = url;
            this.what = what;
            // Caching is on unless setShouldCache(false) is called, while retry, progress display
            // and ignoring errors all stay off until they are set.
            this.shouldCache = true;
            this.shouldRetry = false;
            this.showProgress = false;
            this.ignoreError = false;
        }

        /**
         * 设置请求的参数
         *
         * @param params
         *            对象
         * @return Builder实例
         */
        public Builder setParams(Map<String, String> params) {
            // Every setter returns this so that calls chain, for example newMessage(m, url,
            // w).setBody(b).setShouldRetry(true).build(); calling the same setter twice keeps only
            // the last value.
            this.params = params;
            return this;
        }

        /**
         * 设置请求消息头
         *
         * @param headers
         *            对象
         * @return Builder实例
         */
        public Builder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        /**
         * 设置请求的请求对象
         *
         * @param body
         *            对象
         * @return Builder实例
         */
        public Builder setBody(String body) {
            // The body is kept as a plain string, next to params and headers; nothing here checks
            // whether both params and a body are set.
            this.body = body;
            return this;
        }

        /**
         * 设置是否缓存数据
         *
         * @param shouldCache
         *            是否缓存
         * @return Builder实例
         */
        public Builder setShouldCache(boolean shouldCache) {
            this.shouldCache = shouldCache;
            return this;
        }

        /**
         * 设置是否进行重复请求
         *
         * @param shouldRetry
         *            是否重复请求
         * @return Builder实例
         */
        public Builder setShouldRetry(boolean shouldRetry) {
            this.shouldRetry = shouldRetry;
            return this;
        }

        /**
         * 设置在网络请求时是否显示进度条
         *
         * @param showProgress
         *            是否显示进度条
         * @return Builder实例
         */
        public Builder setShowProgress(boolean showProgress) {
            this.showProgress = showProgress;
            return this;
        }

        /**
         * 设置忽略请求结果
         *
         * @param ignoreError
         *            忽略请求错误
         * @return Builder实例
         */
        public Builder setIgnoreError(boolean ignoreError) {
            // With ignoreError set, a failed request is to be reported as a success, as the field
            // comment states; this class only stores the flag.
            this.ignoreError = ignoreError;
            return this;
        }

        /**
         * 启动该请求追带的消息
         *
         * @param message
         *            消息对象
         * @return Builder实例
         */
        public Builder setMessage(com.torsano.lib.core.a.Message2 message) {
            this.message = message;
            return this;
        }

        /**
         * 创建Request对象
         *
         * @return a new Request
         */
        public Request2 build() {
            // Each call makes a fresh Request2 from the builder's current values, so one builder
            // can produce several requests, and these share the same map and message references.
            return new Request2(this);
        }
    }
}
