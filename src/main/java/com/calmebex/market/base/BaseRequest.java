/*
 * Turns a subclass's URL, params and body into a queued network request, then parses the reply and
 * hands it to a RequestCallback on the main thread. The create methods all funnel into
 * createRequestWithFlag, which signs the payload through RequestParamsBuilder and registers a
 * callback that calls deliverResponse. deliverResponse parses according to status and packs the
 * result, request flag, status and user flag into a Message, which mHandler unpacks into onSuccess
 * or onError. Subclasses supply the response type, URL, post params and body, and clearListener
 * stops delivery of any later result.
 */
package com.calmebex.market.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torsano.lib.core.ExRequestManager;
import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.callback.ExRequestCallback;
import com.torsano.lib.core.a.Request2;
import com.torsano.lib.ext.volley.Request;
import com.calmebex.market.application.RequestManager;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.command.RequestFactory;
import com.calmebex.market.common.request.ApiRequestManager;

import java.util.Map;

/**
 * 网络请求的基类，提供网络请求
 * <p/>
 *
 */
public abstract class BaseRequest extends RequestParamsBuilder implements RequestFactory {

    /**
     * Request flag used by createRequestForUrl, and so by createSimpleRequest and newRequest, when
     * the caller gives none.
     */
    public static final int WHAT_NONE = 1;
    /**
     * Always the BaseRequest class name rather than the subclass name, so every subclass shares
     * the same cache key suffix and equal cacheKeys from different subclasses hit the same entry.
     */
    public static final String TAG = BaseRequest.class.getName();

    /**
     * 请求结果的接口回调
     */
    private RequestCallback listener;

    /**
     * 请求对应的Handler
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int _what = msg.what;
            int _status = msg.arg1;
            String _flag = msg.getData().getString("user_def");
            // obj is null when parsing yields null for status 0 or 1, or when an error arrives
            // with a null result string; the same status split then applies with a null response
            // or an empty message.
            if (msg.obj != null) {
                switch (_status) {
                    case 0:
                        // The listener is checked for each message, so results arriving after
                        // clearListener are dropped without notice.
                        if (listener != null)
                            listener.onSuccess(_what, (ApiResponse) msg.obj, false, _flag);
                        break;
                    case 1:
                        if (listener != null)
                            listener.onSuccess(_what, (ApiResponse) msg.obj, true, _flag);
                        break;
                    default:
                        if (listener != null)
                            listener.onError(_what, _status, msg.obj.toString(), _flag);
                        break;
                }
            } else {
                switch (_status) {
                    case 0:
                        if (listener != null)
                            listener.onSuccess(_what, null, false, _flag);//拉取数据
                        break;
                    case 1:
                        if (listener != null)
                            listener.onSuccess(_what, null, true, _flag);//拉取数据
                        break;
                    default:
                        if (listener != null)
                            listener.onError(_what, _status, "", _flag);
                        break;
                }
            }
        }
    };

    public BaseRequest(RequestCallback listener) {
        this.listener = listener;
    }

    @Override
    public Request createRequestWithFlag(final int requestFlag, boolean cached, boolean retry, boolean loading, final String userFlag) {
        // A skipped request returns null, so callers of any create method must handle a null
        // result.
        if (shouldSkipRequest()) {
            return null;
        }

        // Non-empty post params from the subclass are sent as they are; only a null or empty map
        // triggers building and signing the default payload.
        Map<String, String> headers = getPostParams();
        if (headers == null || headers.size() == 0) {
            Map<String, Object> params = getRequestParams();
            // Replaces the raw body map placed by getRequestParams with the subclass's buildBody
            // result, so the subclass decides the final body shape.
            params.put("body", buildBody(getBodyParams()));
            String jsonParamsStr = JsonConverter.getInstance().toJson(params);
            // Yields a map holding the JSON under data and encryptParams of that same JSON under
            // paramsMD5.
            headers = buildSignedParams(jsonParamsStr);
        }

        Request2.Builder builder = Request2.newMessage(1, getUrl(), requestFlag);
        // URL params come from getParams and travel separately from the signed headers.
        builder.setParams(getParams());
        builder.setHeaders(headers);
        builder.setShouldCache(cached);
        builder.setShouldRetry(retry);
        builder.setShowProgress(loading);

        // The callback parses into the runtime class of the object getResponseClass returns, so
        // that object serves only as a type sample.
        return getRequestManager().addRequest(builder.build(), new ExRequestCallback() {
            @Override
            public void requestResult(int what, String resultString, int netType) {
                deliverResponse(what, resultString, netType, userFlag, getResponseClass().getClass());
            }
        });
    }

    @Override
    public Request createRequest(int requestFlag, boolean cached, boolean retry, String userFlag) {
        // Every convenience variant ends here, so none of them shows the progress indicator;
        // createRequestById, for example, arrives as cached, no retry and an empty user flag.
        return createRequestWithFlag(requestFlag, cached, retry, false, userFlag);
    }

    @Override
    public Request createPagedRequest(int requestFlag, boolean cached, boolean retry) {
        return createRequest(requestFlag, cached, retry, "");
    }

    @Override
    public Request createRequestById(int requestFlag) {
        return createPagedRequest(requestFlag, true, false);
    }

    @Override
    public Request createRequestForUrl(boolean cache, boolean retry, String userFlag) {
        return createRequest(WHAT_NONE, cache, retry, userFlag);
    }

    @Override
    public Request createSimpleRequest(boolean cached, boolean retry) {
        return createRequestForUrl(cached, retry, "");
    }

    /**
     * 创建请求request，默认实现是createSimpleRequest(true, false)
     * <p/>
     *
     * @return 网络请求Request对象
     */
    @Override
    public Request newRequest() {
        return createSimpleRequest(true, false);
    }

    /**
     * 获取缓存的数据
     * <p/>
     *
     * @param cacheKey 缓存key
     * @return 缓存的数据
     */
    public String getCachedValue(String cacheKey) {
        // TAG is appended on get, put and remove so entries stay apart from other caches.
        return getRequestManager().getCache(cacheKey + TAG);
    }

    /**
     * 缓存数据
     * <p/>
     */
    public void putCachedValue(String cacheKey, String cacheValue) {
        getRequestManager().putCache(cacheKey + TAG, cacheValue);
    }

    /**
     * 删除某条缓存数据
     * <p/>
     *
     * @param cacheKey 缓存key
     *
     */
    public void removeCache(String cacheKey) {
        getRequestManager().removeCache(cacheKey + TAG);
    }

    /**
     * 直接向主线程发送数据
     * <p/>
     */
    public void sendPlainRequest(String jsContent) {
        postResult(1, jsContent, null);
    }

    /**
     * 直接向主线程发送获取的数据
     * <p/>
     *
     * @param requestFlag 请求flag
     * @param jsContent   字符串的最终结果，可以直接转换为对象
     * @param userFlag    标识字符
     *
     */
    public void postResult(int requestFlag, String jsContent, String userFlag) {
        // Status is always 1, so listeners see a non-fresh response.
        deliverResponse(requestFlag, jsContent, 1, userFlag, getResponseClass().getClass());
    }

    /**
     * 请求数据，发送到主线程
     * <p/>
     *
     * @param requestFlag   请求flag
     * @param resultString  网络请求的返回的数据
     * @param status        请求状态
     * @param userFlag      用户自定义标识
     * @param responseClass 返回的值对应的实体类的模板
     *
     */
    public void deliverResponse(final int requestFlag, final String resultString, int status,
                                String userFlag, Class responseClass) {
        // obtainMessage targets mHandler, so sendMessage at the end queues the message onto the
        // main looper.
        Message msg = mHandler.obtainMessage();
        // Only statuses 0 and 1 are parsed as JSON; any other status passes the raw string through
        // as the error text.
        if (status == 0 || status == 1) {
            // Callers inside this class always pass a class, so this fallback applies only to
            // outside callers passing null.
            if (responseClass == null) {
                msg.obj = JsonConverter.getInstance().fromJson(resultString, getResponseClass().getClass());
            } else {
                msg.obj = JsonConverter.getInstance().fromJson(resultString, responseClass);
            }
            // processResponse runs only for status 0, so results delivered through postResult skip
            // subclass post-processing.
            if(status == 0) {
                msg.obj = processResponse((ApiResponse) msg.obj);
            }
        } else {
            msg.obj = resultString;
        }
        msg.what = requestFlag;
        msg.arg1 = status;
        Bundle data = new Bundle();
        // The user flag travels in the bundle because what and arg1 already carry the request flag
        // and the status.
        data.putString("user_def", userFlag);
        msg.setData(data);
        mHandler.sendMessage(msg);
    }

    /**
     * 判断请求是否要被继续执行
     * <p/>
     *
     * @return 是否被忽略
     */
    protected boolean shouldSkipRequest() {
        return false;
    }

    /**
     * 处理请求的返回数据
     * <p/>
     *
     * @param apiResponse 请求的返回数据
     * @return 处理后的返回数据
     */
    protected ApiResponse processResponse(ApiResponse apiResponse) {
        return apiResponse;
    }


    protected ExRequestManager getRequestManager() {
        return RequestManager.getDefaultInstance();
    }

    /**
     * 带参数的请求需要重写该方法
     * <p/>
     */
    protected Map<String, String> getParams() {
        return ApiRequestManager.getInstance().newParams();
    }

    /**
     * 返回实体类型的对象，用于解析返回数据，由实现类提供
     * <p/>
     *
     * @return 返回ApiResponse类型的对象
     */
    protected abstract ApiResponse getResponseClass();

    protected abstract Map<String, String> getPostParams();

    protected abstract String getUrl();

    /**
     * Receives getBodyParams and returns the map that createRequestWithFlag places under body
     * before signing.
     */
    protected abstract Map<String, Object> buildBody(Map<String, Object> params);

    /**
     * 清除监听对象
     */
    protected void clearListener() {
        this.listener = null;
    }
}
