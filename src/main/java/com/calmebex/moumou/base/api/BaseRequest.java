/*
 * Base for one API call. A subclass gives the URL, a response template and its body fields, and
 * this class builds the signed envelope, sends it through a NetworkRequestManager and turns the
 * reply into callbacks. Replies pass through dispatchMessage, which parses JSON into the response
 * type and posts to a main-looper Handler, so ResponseCallback methods run on the UI thread.
 * Status 0 means a fresh reply, 1 a cached one and any other value an error. It also wraps the
 * manager's cache under keys suffixed with TAG.
 */
package com.calmebex.moumou.base.api;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torsano.lib.core.NetworkRequestManager;
import com.torsano.lib.core.a.Request2;
import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.callback.ExRequestCallback;
import com.torsano.lib.ext.volley.Request;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseRequest extends ApiSigner implements ApiRequestInvoker {
    /**
     * Passed as the message type of every Request2 built here.
     */
    public static final int WHAT_NONE = 1;
    /**
     * suffix appended to cache keys
     */
    public static final String TAG = BaseRequest.class.getName();

    /**
     * Cleared by destory; the handler checks it before each callback, so replies arriving
     * afterwards are dropped.
     */
    private ResponseCallback listener;// 数据回调
    private HashMap<String, Object> additionParams = null;// 自定义参数，将响应至BaseResponse中

    /**
     * Runs on the main looper whatever thread sends the message. what becomes the requestCode
     * argument and arg1 the status: 0 is a fresh success, 1 a cached success, and any other value
     * an error whose content is the raw body string, or empty when obj is null.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            int what = msg.what;
            int status = msg.arg1;
            String ext = msg.getData().getString("user_def");
            if (msg.obj != null) {
                switch (status) {
                    case 0:
                        if (listener != null)
                            listener.onSuccess(what, (BaseResponse) msg.obj, false, ext);
                        break;
                    case 1:
                        if (listener != null)
                            listener.onSuccess(what, (BaseResponse) msg.obj, true, ext);
                        break;
                    default:
                        if (listener != null)
                            listener.onError(what, status, msg.obj.toString(), ext);
                        break;
                }
            } else {
                switch (status) {
                    case 0:
                        if (listener != null)
                            listener.onSuccess(what, null, false, ext);
                        break;
                    case 1:
                        if (listener != null)
                            listener.onSuccess(what, null, true, ext);
                        break;
                    default:
                        if (listener != null)
                            listener.onError(what, status, "", ext);
                        break;
                }
            }
        }
    };


    public BaseRequest(ResponseCallback listener) {
        this.listener = listener;
    }

    /**
     * 添加自定义参数，请求成功时写入BaseResponse
     */
    public void putAdditionParam(String name, Object value) {
        // The map is created on first use and handed by reference to each fresh response, so
        // values added later also show on responses already delivered.
        if (additionParams == null)
            additionParams = new HashMap<String, Object>();
        additionParams.put(name, value);
    }

    public void destory() {
        this.listener = null;
    }

    @Override
    public Request requestPageWithTag(int requestCode, boolean shouldCache, boolean shouldRetry, String tag) {
        // 子类可重写shouldSkipRequest以跳过该次请求
        if (shouldSkipRequest()) {
            return null;
        }
        Map<String, String> headers = getCustomParams();
        // Non-empty custom params replace the whole signed envelope. A null body from buildParams
        // becomes an empty one.
        if (headers == null || headers.size() == 0) {
            // buildParams receives a fresh empty map, and its return value, not the argument,
            // becomes the body.
            Map<String, Object> params1 = buildBaseParams();
            Map<String, Object> body = buildParams(emptyBodyObject());
            params1.put("body", body == null ? emptyBodyObject() : body);
            // The signed data/paramsMD5 pair travels as the Request2 headers map; MMHttpClient
            // builds its cache key from the body inside data, so requests with equal bodies share
            // a cache entry even though time and token differ.
            headers = buildSignedParams(JsonConverter.getInstance().toJson(params1));
        }

        // not show progress dialog as default
        Request2.Builder msg = Request2.newMessage(WHAT_NONE, getUrl(), requestCode);
        // getParams defaults to an empty map, kept apart from the signed pair.
        msg.setParams(getParams());
        msg.setHeaders(headers);
        msg.setShouldCache(shouldCache);
        msg.setShouldRetry(shouldRetry);
        msg.setShowProgress(false);
        Request2 msg1 = msg.build();

        // The callback builds a fresh createResponse only to get its class for parsing.
        return getRequestClient().request(msg1, new ExRequestCallback() {
            @Override
            public void requestResult(int status, String content, int requestCode) {
                dispatchMessage(status, content, requestCode, tag, createResponse().getClass());
            }
        });
    }

    @Override
    public Request requestPage(int requestCode, boolean shouldCache, boolean shouldRetry) {
        return requestPageWithTag(requestCode, shouldCache, shouldRetry, "");
    }

    @Override
    public Request execute(int requestCode) {
        // Default path: cache on, retry off, empty tag.
        return requestPage(requestCode, true, false);
    }


    @Override
    public Request requestWithTag(boolean shouldCache, boolean shouldRetry, String tag) {
        // Tagged requests without a page code always use request code 1.
        return requestPageWithTag(1, shouldCache, shouldRetry, tag);
    }

    @Override
    public Request requestNoTag(boolean shouldCache, boolean shouldRetry) {
        return requestWithTag(shouldCache, shouldRetry, "");
    }

    @Override
    public Request execute() {
        // Shortest form: request code 1, cache on, retry off, empty tag.
        return requestNoTag(true, false);
    }

    /**
     * 从cache中读取上次写入到cache中的值
     *
     * @param name cache key
     * @return cache
     */
    public String readCache(String name) {
        NetworkRequestManager client = getRequestClient();
        // TAG is appended on read, write and remove so entries stay apart from other cache users.
        String content = client.getCache(name + TAG);
        return content;
    }

    /**
     * 缓存服务端返回的BaseResponse
     *
     * @param key     key
     * @param content value
     */
    public void writeCache(String key, String content) {
        NetworkRequestManager client = getRequestClient();
        client.putCache(key + TAG, content);
    }

    public void removeCache(String key) {
        getRequestClient().removeCache(key + TAG);
    }

    /**
     * 与UI的中间层，用来更新UI。当不是通过网络请求更新UI时，
     * 可以使用此函数，调用此处的回调来进行展示，复用请求层效果
     */
    public void postMessage(String content) {
        postMessageWithCode(1, content, null);
    }

    /**
     * 以缓存状态派发给定内容，请求码固定为1
     */
    public void postMessageWithCode(int requestCode, String content, String className) {
        dispatchMessage(1, content, 1, null, createResponse().getClass());
    }

    /**
     * 更新UI线程
     *
     * @param what  request code
     * @param body  response body
     * @param arg1  result status
     * @param ext   ext
     * @param clazz response type
     */
    public void dispatchMessage(int what, String body, int arg1, String ext, Class clazz) {
        Message msg = mHandler.obtainMessage();
        // Only statuses 0 and 1 are parsed as JSON; other statuses keep the raw body as obj, so
        // onError receives it as text.
        if (arg1 == 0 || arg1 == 1) {
            if (clazz == null) {
                msg.obj = JsonConverter.getInstance().fromJson(body, createResponse().getClass());
            } else {
                msg.obj = JsonConverter.getInstance().fromJson(body, clazz);
            }
            // Only fresh replies get the addition params; cached ones with status 1 are delivered
            // without them.
            if (arg1 == 0) {
                msg.obj = decorateResponse((BaseResponse) msg.obj);
            }
        } else {
            msg.obj = body;
        }
        msg.what = what;
        msg.arg1 = arg1;
        Bundle data = new Bundle();
        // The tag travels in the Bundle, so a null tag arrives as a null userDef.
        data.putString("user_def", ext);
        msg.setData(data);
        mHandler.sendMessage(msg);

    }


    /**
     * check is need send this limit request
     */
    protected boolean shouldSkipRequest() {
        // override in sub class
        return false;
    }

    /**
     * add additional params
     * if you have,use putAdditionParam(name,value)
     *
     * @param response result template
     */
    protected BaseResponse decorateResponse(BaseResponse response) {
        // Replaces any addition params already on the response; a null response passes through
        // unchanged.
        if (additionParams != null && response != null) {
            response.setAdditionParams(additionParams);
        }
        return response;
    }

    /**
     * get request manager instance
     * this is convenient for override this method to change a new instance
     */
    protected NetworkRequestManager getRequestClient() {
        // Uses the shared client, which MMHttpClient.getDefaultClient creates with the application
        // context on first use.
        return MMHttpClient.getDefaultClient();
    }

    protected Map<String, String> getParams() {
        return GlobalParams.getInstance().emptyExtraParams();
    }

    /**
     * get local params
     */
    protected Map<String, String> getCustomParams() {
        return null;
    }

    protected abstract String getUrl();

    /**
     * Called each time a reply is parsed, only for its runtime class.
     */
    protected abstract BaseResponse createResponse();

    /**
     * process extra params
     */
    protected abstract Map<String, Object> buildParams(Map<String, Object> params);
}
