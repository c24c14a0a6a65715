/*
 * Turns Request2 descriptions into Volley StringRequests, queues them, and stores responses in and
 * serves them from DiskCache. The path is sendRequest, then dispatch, then addRequest. dispatch
 * runs the request interceptor, checks for an empty URL, builds the final URL and cache keys, may
 * answer from cache when offline, and then builds the request. Every result goes out two ways: a
 * Message2 posted through EventManager when one is attached, and ExRequestCallback.requestResult.
 * Status is 0 for network, 1 for cache, -2 for no network, -3 for an empty URL, and otherwise the
 * HTTP status or -1. Subclasses customize behavior through protected hooks and three abstract
 * interceptors.
 */
package com.torsano.lib.core;

import android.content.Context;

import com.torsano.lib.core.a.Message2;
import com.torsano.lib.core.a.Request2;
import com.torsano.lib.core.app.DiskCache;
import com.torsano.lib.core.app.EventManager;
import com.torsano.lib.core.app.KeyHasher;
import com.torsano.lib.core.app.LogManager;
import com.torsano.lib.core.app.Sanitizer;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.app.ThreadManager;
import com.torsano.lib.core.app.VolleyManager;
import com.torsano.lib.core.callback.ExRequestCallback;
import com.torsano.lib.ext.volley.AuthFailureError;
import com.torsano.lib.ext.volley.DefaultRetryPolicy;
import com.torsano.lib.ext.volley.Request;
import com.torsano.lib.ext.volley.RequestQueue;
import com.torsano.lib.ext.volley.Response;
import com.torsano.lib.ext.volley.VolleyError;
import com.torsano.lib.ext.volley.request.StringRequest;

import java.util.Map;

public abstract class NetworkRequestManager {
    public static final String TAG = NetworkRequestManager.class.getName();

    public static final String USER_DEF = "user_def";

    /**
     * Milliseconds, used as the initial timeout of each request's DefaultRetryPolicy.
     */
    private static final int DEFAULT_TIMEOUT = 20000;

    private Context mContext;

    /**
     * Created lazily by getQueue and kept for the life of this manager.
     */
    private RequestQueue httpsQueue;

    private RequestQueue httpQueue;

    /**
     * An anonymous subclass whose three interceptors all return false, so requests always proceed.
     */
    public static NetworkRequestManager createDefault(Context context) {
        return new NetworkRequestManager(context) {
            @Override
            protected boolean interceptRequest(int reqMethod,
                                               String reqUrl,
                                               Request2 request,
                                               ExRequestCallback callback) {
                return false;
            }

            @Override
            protected boolean interceptResponse(int reqMethod,
                                                int reqWhat,
                                                String reqUrl,
                                                long costTime,
                                                String response) {
                return false;
            }

            @Override
            protected boolean interceptError(int reqMethod,
                                             int reqWhat,
                                             String reqUrl,
                                             long costTime,
                                             String errorMessage,
                                             int errorCode) {
                return false;
            }
        };
    }

    public NetworkRequestManager(Context context) {
        mContext = context;
    }

    /**
     * 获取请求队列
     *
     * @param reqUrl 请求路径
     * @return RequestQueue
     */
    protected RequestQueue getQueue(String reqUrl) {
        // Both queues are created on the first call, whichever scheme the URL uses.
        if (StringUtils2.getInstance().isNull(this.httpsQueue)) {
            this.httpsQueue = VolleyManager.getInstance().newSslQueueDefault(mContext);
        }
        if (StringUtils2.getInstance().isNull(this.httpQueue)) {
            this.httpQueue = VolleyManager.getInstance().newBodyPartQueueDefault(mContext);
        }
        return isHttps(reqUrl) ? this.httpsQueue : this.httpQueue;
    }

    /**
     * <p>Description: 框架内请求路径预处理机制</p>
     *
     * @param reqUrl 请求路径
     * @return String
     */
    protected String processUrl(String reqUrl) {
        // Hook: the default returns the URL unchanged.
        return reqUrl;
    }

    /**
     * <p>Description: 框架内缓存KEY分组定义机制</p>
     *
     * @param reqUrl     请求路径
     * @param newRequest 请求参数
     * @return String
     */
    protected String getCacheKeyGroup(String reqUrl, Request2 newRequest) {
        // Hook: dispatch hashes a non-empty result, and an empty one falls back to the unhashed
        // final URL.
        return reqUrl;
    }

    /**
     * <p>Description: 框架内请求缓存KEY的处理机制</p>
     *
     * @param reqUrl     请求路径
     * @param newRequest 请求参数
     * @return String
     */
    protected String getCacheKey(String reqUrl, Request2 newRequest) {
        // Hook: reached through buildCacheKey, which subclasses may also override.
        return reqUrl;
    }

    /**
     * The cache key of a request; by default the one getCacheKey gives.
     */
    protected String buildCacheKey(String reqUrl, Request2 newRequest) {
        return getCacheKey(reqUrl, newRequest);
    }

    /**
     * The URL a request is logged and cached under: the processed URL with the request's params
     * as its query.
     */
    protected String buildRequestUrl(String reqUrl, Request2 newRequest) {
        // Called with the processed URL in dispatch, so processUrl runs before params are
        // appended.
        return Sanitizer.getInstance().getGenerateUrl(reqUrl, newRequest.params);
    }

    /**
     * <p>Description: 框架内缓存过期时间机制</p>
     *
     * @return int 过期时间
     */
    protected int getCacheTimeout() {
        // Zero turns off the expiry check in callbackResponseCache, so any cached entry counts as
        // fresh.
        int timeout = 0;
        return timeout;
    }

    /**
     * 框架内请求头部预处理机制
     *
     * @param pairs 头部键值对
     */
    protected Map<String, String> getHeaders(Map<String, String> pairs) {
        // Receives StringRequest's own headers. Returning null makes the request fall back to
        // them.
        return pairs;
    }

    /**
     * 默认请求超时时间
     *
     * @return int
     */
    protected int getTimeout() {
        // The default is DEFAULT_TIMEOUT (20000 ms).
        return DEFAULT_TIMEOUT;
    }

    /**
     * 缓存过滤机制
     *
     * @param reqUrl   请求路径
     * @param request  请求信息
     * @param response 请求结果
     * @return boolean：ture（处理中断）false：（不中断）
     */
    protected boolean interceptCache(String reqUrl, Request2 request, String response) {
        // Consulted only for requests with showProgress set. Returning true makes the listener try
        // the cache before reporting the live result.
        return false;
    }

    /**
     * 请求处理前拦截机制
     *
     * @param reqMethod  访问方式
     * @param reqUrl     请求路径
     * @param request 请求信息
     * @param callback   回调类
     * @return boolean：ture（处理中断）false：（不中断）
     */
    protected abstract boolean interceptRequest(int reqMethod,
                                                String reqUrl,
                                                Request2 request,
                                                ExRequestCallback callback);

    /**
     * 正确返回时拦截机制
     *
     * @param reqMethod 访问方式
     * @param reqWhat   访问标识
     * @param reqUrl    请求路径
     * @param response  请求结果
     * @return boolean：ture（处理中断）false：（不中断）
     */
    protected abstract boolean interceptResponse(int reqMethod,
                                                 int reqWhat,
                                                 String reqUrl,
                                                 long costTime,
                                                 String response);

    /**
     * 错误发生时拦截机制
     *
     * @param reqMethod    访问方式
     * @param reqWhat      访问标识
     * @param reqUrl       请求路径
     * @param costTime     请求时长
     * @param errorMessage 错误消息
     * @param errorCode    错误代码
     * @return boolean：ture（处理中断）false：（不中断）
     */
    protected abstract boolean interceptError(int reqMethod,
                                              int reqWhat,
                                              String reqUrl,
                                              long costTime,
                                              String errorMessage,
                                              int errorCode);

    /**
     * 添加EventBus消息处理机制
     *
     * @param request  请求参数
     * @param msg      框架基础消息
     * @param callback 回调对象
     */
    public Request sendRequest(Request2 request,
                               Message2 msg,
                               ExRequestCallback callback) {

        // Attaching the message here makes dispatch and the listeners also post results through
        // EventManager.
        request.msg = msg;

        return sendRequest(request, callback);
    }

    /**
     * 执行该请求数据交付给Volley处理。
     *
     * @param request  请求参数
     * @param callback 回调对象
     */
    public Request sendRequest(Request2 request,
                               ExRequestCallback callback) {
        // dispatch returns null when a request is intercepted, has an empty URL, or meets no
        // network. Nothing is queued in those cases.
        Request requestAttach = this.dispatch(request.reqMethod,
                request.url, request, callback);
        if (StringUtils2.getInstance().isNull(requestAttach)) {
            requestAttach = null;
        } else {
            // The queue is chosen from request.url, the unprocessed URL, not the final one.
            this.addRequest(request.url, request, requestAttach);
        }
        return requestAttach;
    }

    /**
     * 执行Volley请求操作
     *
     * @param reqMethod  访问方式
     * @param reqUrl     请求路径
     * @param newRequest 请求参数
     * @param callback   回调对象
     */
    public Request dispatch(int reqMethod,
                            String reqUrl,
                            Request2 newRequest,
                            ExRequestCallback callback) {
        Request requestAttach = null;

        if (interceptRequest(reqMethod, reqUrl, newRequest, callback)) {// 拦截块处理
            // An intercepted request gets no callback and no posted message. The interceptor must
            // report any outcome itself.
            return null;
        }

        // 请求路径为空
        if (StringUtils2.getInstance().isEmpty(reqUrl)) {
            // Status -3 is sent on both channels, with empty result text.
            if (!StringUtils2.getInstance().isNull(newRequest.msg)) {
                this.postResult(newRequest.msg, -3, "", "");
            }
            if (!StringUtils2.getInstance().isNull(callback)) {
                callback.requestResult(newRequest.what, "", -3);
            }
            return null;
        }

        final String processedUrl = processUrl(reqUrl);

        // Params are merged into the URL here. finalReqUrl is what the request is sent to, and it
        // feeds logging and the default cache keys.
        final String finalReqUrl = buildRequestUrl(processedUrl, newRequest);

        // Used only to tag log lines. Two requests started in the same millisecond share an id.
        final String requestId = "" + System.currentTimeMillis();

        log(requestId, finalReqUrl, "requestUrl = " + finalReqUrl);

        log(requestId, finalReqUrl, "isRefresh = " + newRequest.shouldCache + " / useNoNetworkCache = " + newRequest.shouldRetry + " / useNoNetworkCache = " + newRequest.shouldRetry);

        if (!StringUtils2.getInstance().isEmpty(newRequest.params))
            log(requestId, finalReqUrl, "params = " + newRequest.params.toString());
        if (!StringUtils2.getInstance().isEmpty(newRequest.headers))
            log(requestId, finalReqUrl, "pairs = " + newRequest.headers.toString());
        if (!StringUtils2.getInstance().isEmpty(newRequest.body))
            log(requestId, finalReqUrl, "body = " + newRequest.body);


        // Keys derive from the final URL, params included. Example: an empty rawKey falls back to
        // finalReqUrl itself, and a non-empty one is hashed.
        String rawKey = buildCacheKey(finalReqUrl, newRequest);

        String rawKeyGroup = getCacheKeyGroup(finalReqUrl, newRequest);

        final String cacheKey = StringUtils2.getInstance().isEmpty(rawKey) ? finalReqUrl : KeyHasher.getInstance().hash(rawKey);

        final String cacheKeyGroup = StringUtils2.getInstance().isEmpty(rawKeyGroup) ? finalReqUrl : KeyHasher.getInstance().hash(rawKeyGroup);

        log(requestId, finalReqUrl, "cahce key = " + cacheKey);
        log(requestId, finalReqUrl, "cache keyGroup = " + cacheKeyGroup);

        // 无网络时返回本地缓存
        if (!newRequest.shouldCache && !StringUtils2.getInstance().isNetworkConnected(mContext)) {
            boolean isContinue = callbackResponseCache(requestId,
                    finalReqUrl, cacheKey, cacheKeyGroup, newRequest.what, newRequest.ignoreError, newRequest.msg, callback);
            if (isContinue && !newRequest.shouldRetry)
                return null;
        }

        if (StringUtils2.getInstance().isNetworkConnected(mContext)) {
            requestAttach = buildRequest(requestId, reqMethod, finalReqUrl, newRequest, cacheKey, cacheKeyGroup, callback);
        } else {

            // 业务需要时进行拦截
            if (interceptError(reqMethod, newRequest.what, finalReqUrl, 0L, "", -2))
                return null;

            // 框架内部通知机制
            if (!StringUtils2.getInstance().isNull(newRequest.msg)) {
                this.postResult(newRequest.msg, -2, "", "");
            }

            // 框架内网络回调
            if (!StringUtils2.getInstance().isNull(callback)) {
                callback.requestResult(newRequest.what, "", -2);
            }
        }

        return requestAttach;
    }

    /**
     * 创建Volley请求对象
     *
     * @param requestId     请求标识
     * @param reqMethod     访问方式
     * @param reqUrl        请求路径
     * @param request 请求参数
     * @param cacheKey      框架默认KEY
     * @param cacheKeyGroup 缓存KEY组
     * @param callback      回调对象
     * @return Request
     */
    public Request buildRequest(final String requestId,
                                final int reqMethod,
                                final String reqUrl,
                                final Request2 request,
                                final String cacheKey,
                                final String cacheKeyGroup,
                                final ExRequestCallback callback) {

        // Taken when the request is built, so costTime also includes time spent waiting in the
        // queue.
        final long startTime = System.currentTimeMillis();

        StringRequest stringRequest = new StringRequest(reqMethod, reqUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                final long endTime = System.currentTimeMillis();

                final long costTime = endTime - startTime;

                log(requestId,
                        reqUrl,
                        "onResponse requestTime startReq = " + startTime + " / endReq = " + endTime + " / consumeTime = " + costTime);

                log(requestId,
                        reqUrl,
                        "onResponse response = " + response);


                // Returning true swallows the response: no callbacks fire and no cache write
                // happens.
                if (interceptResponse(reqMethod, request.what, reqUrl, costTime, response))
                    return;

                if (request.showProgress) {
                    if (interceptCache(reqUrl, request, response)) {
                        // A fresh cache hit is reported as status 1 in place of the live response.
                        boolean isContinue = callbackResponseCache(requestId, reqUrl, cacheKey, cacheKeyGroup, request.what, request.ignoreError, request.msg, callback);
                        if (isContinue)
                            return;
                    }
                }

                // 框架内部通知机制
                if (!StringUtils2.getInstance().isNull(request.msg)) {
                    // Callbacks fire before the cache update below, which runs on a worker thread.
                    postResult(request.msg, 0, response, "");
                }

                // 框架内网络回调
                if (!StringUtils2.getInstance().isNull(callback)) {
                    callback.requestResult(request.what, response, 0);
                }
                ThreadManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // 刷新时先删除缓存
                        if (request.shouldCache) {
                            DiskCache.getInstance(mContext).remove(cacheKey);
                        }

                        // Empty responses are never stored.
                        if (!request.shouldCache && !StringUtils2.getInstance().isEmpty(response)) {
                            if (!StringUtils2.getInstance().isEmpty(cacheKeyGroup)) {
                                // The entry is rewritten only when the stored value for this key
                                // differs from the hash of the new response.
                                String oldHashKey = DiskCache.getInstance(mContext).getValue(cacheKeyGroup, cacheKey);
                                String hashKey = KeyHasher.getInstance().hash(response);
                                if (!oldHashKey.equals(hashKey)) {
                                    // 进行数据更新
                                    DiskCache.getInstance(mContext).removeValue(cacheKeyGroup, cacheKey);
                                    DiskCache.getInstance(mContext).putKeyValue(cacheKeyGroup, cacheKey, response);
                                }
                            } else {
                                // 进行数据更新
                                DiskCache.getInstance(mContext).put(cacheKey, response);
                            }
                        }
                    }
                });

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                final long endTime = System.currentTimeMillis();

                final long costTime = endTime - startTime;

                // Stays -1 with an empty message when Volley gives no network response, as with a
                // timeout or connection failure.
                int statusCode = -1;

                String errorMessage = "";

                if (!StringUtils2.getInstance().isNull(error) && !StringUtils2.getInstance().isNull(error.networkResponse)) {
                    statusCode = error.networkResponse.statusCode;
                    errorMessage = error.getMessage();
                }

                log(requestId,
                        reqUrl,
                        "onErrorResponse requestTime startReq = " + startTime + " / endReq = " + endTime + " / consumeTime = " + costTime);
                log(requestId,
                        reqUrl,
                        "onErrorResponse statusCode = " + statusCode + " / errorMessage = " + errorMessage);

                // Returning true suppresses both callbacks and the cache fallback.
                if (interceptError(reqMethod, request.what, reqUrl, costTime, errorMessage, statusCode))
                    return;

                if (request.showProgress) {
                    if (interceptCache(reqUrl, request, "")) {
                        boolean isContinue = callbackResponseCache(requestId, reqUrl, cacheKey, cacheKeyGroup, request.what, request.ignoreError, request.msg, callback);
                        if (isContinue)
                            return;
                    }
                }
                // 框架内部通知机制
                if (!StringUtils2.getInstance().isNull(request.msg)) {
                    // The error message is passed as both result and tip.
                    postResult(request.msg, statusCode, errorMessage, errorMessage);
                }
                // 框架内网络回调
                if (!StringUtils2.getInstance().isNull(callback)) {
                    callback.requestResult(request.what, errorMessage, statusCode);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> pairs = NetworkRequestManager.this.getHeaders(super.getHeaders());
                if (request.body == null && pairs == null)
                    pairs = super.getHeaders();
                else if (pairs == null)
                    pairs = super.getHeaders();
                return pairs;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // A non-null body is sent as its bytes in the platform default charset. Otherwise
                // StringRequest builds its own body.
                return request.body == null ? super.getBody() : request.body.getBytes();
            }
        };
        // Allows at most one retry after the first attempt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(getTimeout(), 1, 1.0f));

        return stringRequest;
    }

    /**
     * 获取缓存数据
     *
     * @param rawKey 缓存KEY
     */
    public String getCache(String rawKey) {
        // Returns "" for an empty key or a cache miss. A non-empty key is hashed the same way
        // dispatch hashes a non-empty rawKey.
        String result = "";
        if (!StringUtils2.getInstance().isEmpty(rawKey)) {
            String cacheKey = KeyHasher.getInstance().hash(rawKey);
            result = DiskCache.getInstance(mContext).getAsString(cacheKey);
        }
        return result;
    }

    /**
     * 写入缓存数据
     *
     * @param rawKey   缓存KEY
     * @param rawValue 缓存值
     */
    public void putCache(String rawKey, String rawValue) {
        if (!StringUtils2.getInstance().isEmpty(rawKey)) {
            String cacheKey = KeyHasher.getInstance().hash(rawKey);
            // The old entry is removed before the new value is written.
            DiskCache.getInstance(mContext).remove(cacheKey);
            DiskCache.getInstance(mContext).put(cacheKey, rawValue);
        }

    }

    /**
     * 删除缓存数据
     *
     * @param rawKey 缓存KEY
     */
    public void removeCache(String rawKey) {
        if (!StringUtils2.getInstance().isEmpty(rawKey)) {
            String cacheKey = KeyHasher.getInstance().hash(rawKey);
            DiskCache.getInstance(mContext).remove(cacheKey);
        }
    }

    /**
     * 将请求加入请求队列
     *
     * @param finalReqUrl    最终请求路径
     * @param request  请求参数
     * @param requestAttach Volley请求对象
     */
    public void addRequest(String finalReqUrl, Request2 request, Request requestAttach) {
        // Headers are attached through setPairData only for StringRequest instances, and only when
        // non-empty.
        if (!StringUtils2.getInstance().isEmpty(request.headers) && requestAttach instanceof StringRequest) {
            ((StringRequest) requestAttach).setPairData(request.headers);
        }
        this.getQueue(finalReqUrl).add(requestAttach);
    }

    /**
     * 虑该URL是否为https网络请求
     *
     * @param reqUrl 请求路径
     * @return boolean：true（https请求）false（非https请求）
     */
    public boolean isHttps(String reqUrl) {
        // A null URL throws a NullPointerException here.
        return reqUrl.startsWith("https://");
    }

    /**
     * EventBus消息数据交付
     *
     * @param msg 框架基础消息类
     */
    public void postResult(Message2 msg, int errorCode, String result, String tip) {
        // Mutates the passed message before posting. A Message2 that is posted twice, for example
        // cache then -2, carries only the latest values.
        msg.arg1 = errorCode;
        msg.result = result;
        msg.tip = tip;
        EventManager.getInstance().post(msg);
    }

    /**
     * 向客户端返回缓存数据
     */
    public boolean callbackResponseCache(String requestId,
                                         String finalReqUrl,
                                         String cacheKey,
                                         String cacheKeyGroup,
                                         int reqWhat,
                                         boolean isTimeCache,
                                         Message2 msg,
                                         ExRequestCallback callback) {
        log(requestId, finalReqUrl, "callbackResponseCache cache key = " + cacheKey + " / keyGroup = " + cacheKeyGroup);
        boolean isContinue = false;
        // The data is looked up by cacheKey alone. The group is used only to read the stored time.
        String result = DiskCache.getInstance(mContext).getAsString(cacheKey);
        // 判断该请求该URL是否存在缓存数据
        if (!StringUtils2.getInstance().isEmpty(result)) {
            log(requestId, finalReqUrl, "callbackResponseCache cache result = " + result + " / what = " + reqWhat);
            // 框架内部通知机制
            if (!StringUtils2.getInstance().isNull(msg)) {
                // Cached data is delivered before the expiry check, so even an expired entry
                // reaches the callbacks.
                this.postResult(msg, 1, result, "");
            }
            // 框架内网络回调
            if (!StringUtils2.getInstance().isNull(callback)) {
                callback.requestResult(reqWhat, result, 1);
            }
            long cacheTime = DiskCache.getInstance(mContext).getTime(cacheKeyGroup, cacheKey);
            long cacheTimeout = getCacheTimeout();
            // 判断过期机制
            boolean timeout = isTimeCache && cacheTimeout != 0L && cacheTime != 0L && (System.currentTimeMillis() - cacheTime) >= cacheTimeout;

            if (timeout) {
                log(requestId, finalReqUrl, "callbackResponseCache isTimeCache = " + isTimeCache + " / time = " + (System.currentTimeMillis() - cacheTime) + " / timeout = " + cacheTimeout);
                isContinue = false;
            } else {
                isContinue = true;
            }
        }
        // false on a cache miss or an expired entry; true on a fresh hit.
        return isContinue;
    }

    public void log(String requestId, String finalReqUrl, String message) {
        // The prefix hashes URL plus requestId, so all lines for one request share it. Logging
        // goes through LogManager's e method.
        LogManager.getInstance().e("request ex " + KeyHasher.getInstance().hash(finalReqUrl + requestId) + " ====> " + message);
    }

    /**
     * Sends the request, as sendRequest does.
     */
    public Request request(Request2 request, ExRequestCallback callback) {
        // Same as sendRequest(request, callback).
        return sendRequest(request, callback);
    }
}
