/*
 * Base for models that fetch one JSON API response, turn it into a body of type T and tell
 * Observable listeners on the main thread. A subclass supplies the URL and parameters per request
 * code; postRequest builds the RequestParam, doRequest first fetches an access token if none
 * exists, and start sends a signed request. The reply is parsed into a fresh instance of the
 * subclass, its error fields and body are copied over, the raw text may be cached, and the model
 * is posted to uiHandler. requestParam is the shared in-flight marker: one request runs at a time,
 * and clearing it cancels.
 */
package com.calmebex.market.common.location;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.LogManager;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.callback.ExRequestCallback;
import com.torsano.lib.core.a.Request2;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.application.RequestManager;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.net.RequestParam;

import java.util.HashMap;
import java.util.Observable;

import org.json.JSONException;

public abstract class BaseModel<T> extends Observable {

    /**
     * SHIFT_VALUE masks the low 16 bits of an int; SHIFT_OFFSET of 16 moves a value into the upper
     * half.
     */
    protected static final int SHIFT_OFFSET = 16;
    protected static final int SHIFT_VALUE = 0x0000FFFF;
    protected static final int ACTION_DEFAULT = 0;
    public static final int UPDATE_DEFAULT = 1;

    /**
     * 变更的action
     */
    public int getUpdateAction(Object data) {
        return UPDATE_DEFAULT;
    }

    /**
     * 变更的位置
     */
    public int getUpdatePosition(Object data) {
        return 0;
    }

    /**
     * Age limit in milliseconds, 30000 = 30 s, passed to RequestParam.isTimeout both to let a new
     * postRequest replace a stale one and to reject a late reply in parseThenFeed.
     */
    private static final long TIME_OUT = 30000; // * 30 sec

    private static final int WHAT_NONE = 0x1;

    private long timestamp = 0;

    private String elapsedTime = "";
    /**
     * 0 is success; this class sets -1 for an unparsable reply, -2 for a timed-out one, -3 when
     * the transport reports -2, and -8 for token, empty-reply and other failures; other values
     * come from the server.
     */
    private int errorCode = 0;
    private String errorDesc = "";
    protected T body = null;
    private RequestParam requestParam = null;


    public String getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(String elapsedTime) {
        // Null is stored as "" so getElapsedTime never returns null; setErrorDesc does the same.
        this.elapsedTime = (elapsedTime == null) ? "" : elapsedTime;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = (errorDesc == null) ? "" : errorDesc;
    }

    public T getBody() {
        return body;
    }

    public void setBody(T body) {
        this.body = body;
        setChanged();
    }

    /**
     * Exceptions from setBody are printed and swallowed, and the timestamp is updated either way.
     */
    protected void feedBody(int what, T data) {
        try {
            setBody(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        timestamp = System.currentTimeMillis();
    }

    /**
     * notify observers
     */
    protected void notifyDataChanged(int what) {
        // Runs on the main thread via uiHandler and notifies only if setChanged was called since
        // the last notification, which every posting path does first.
        notifyObservers();
    }

    /**
     * 子类必须实现，构造requestParam.url。
     */
    protected abstract String prepareRequestUrl(int requestCode);

    /**
     * 子类必须实现，构造requestParam.params。
     */
    protected abstract android.support.v4.util.ArrayMap<String, Object> prepareRequestBody(int requestCode);

    /**
     * feed body to client.
     * 完成json和bean转换，成功时返回true
     */
    protected boolean parseThenFeed(String jsonString) throws JSONException {
        // A reply older than TIME_OUT is not parsed; it reports failure with error -2.
        if (requestParam != null && requestParam.isTimeout(TIME_OUT)) {
            setErrorCode(-2);
            setChanged();
            return false;
        }
        boolean isSuccess = false;

        try {
            // The whole reply is deserialized into a new instance of the runtime subclass, so its
            // JSON must match that class; only error fields, elapsed time and body are copied into
            // this instance.
            BaseModel baseModel = (BaseModel) JsonConverter.getInstance().fromJson(jsonString, getClass());
            if (baseModel == null) {
                setErrorCode(-1);
                setChanged();
            } else {
                int errorCode = baseModel.getErrorCode();
                setErrorCode(errorCode);
                setErrorDesc(baseModel.getErrorDesc());
                setElapsedTime(baseModel.getElapsedTime());
                feedBody(requestParam != null ? requestParam.requestCode : 0, (T) baseModel.getBody());
                // Success means the server's own error code was 0; the body is fed even when that
                // code is non-zero.
                isSuccess = errorCode == 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            setErrorCode(-1);
            setChanged();
        }

        return isSuccess;
    }

    /**
     * Returns false and sends nothing while an unfinished request is younger than TIME_OUT.
     * Example: a second call 10 s after the first returns false; at 31 s the old request is
     * replaced, and its late reply is dropped in start by the identity check.
     */
    protected final boolean postRequest(int requestCode, boolean isUseHttps, boolean iSCache) {
        synchronized (this) {
            if (requestParam != null && !requestParam.isTimeout(TIME_OUT)) {
                return false;
            }
            requestParam = prepareRequest(requestCode);
            requestParam.setUseHttps(isUseHttps);
            requestParam.setUseCache(iSCache);
        }
        // Sent outside the lock; doRequest returns if a concurrent cancel() has cleared requestParam.
        doRequest();
        return true;
    }

    private RequestParam prepareRequest(int requestCode) {
        RequestParam params = new RequestParam(this);

        params.requestBody = null;
        params.url = prepareRequestUrl(requestCode);
        android.support.v4.util.ArrayMap<String, Object> requestBody = prepareRequestBody(requestCode);
        if (requestBody == null) {
            // With no subclass body the shared default parameters are sent; otherwise the body is
            // merged through buildCommonParams.
            params.params = ApiRequestManager.getInstance().getRequestParams();
        } else {
            params.params = ApiRequestManager.getInstance().buildCommonParams(requestBody);
        }
        params.requestCode = requestCode;
        return params;
    }

    private boolean doRequest() {
        // Reset before every attempt so an earlier failure is not reported for this one.
        setErrorCode(0);
        if (requestParam == null) {
            return false;
        }
        //token不存在并且非getToken的请求，则先调用getToken接口
        if (!FNApplication.getInstance().getAccountInfo().hasAccessToken() && !requestParam.url.equals(FNConstants.ApiConfig.getInstance().wirelessAPI.miscGettoken)) {
            // The token call is asynchronous: on a successful token reply the original request is
            // sent with isRetry true; on any failure observers get -8.
            ApiRequestManager.getInstance().requestAccountDefault(new RequestCallback() {
                @Override
                public void onSuccess(int requestCode, ApiResponse resultBean, boolean showErrorMeg, String command) {
                    LogManager.getInstance().e("test ====> com.calmebex.market.common.model BaseData requestGetToken onSuccess");
                    if (resultBean != null && resultBean.isOperationSuccessful())        //返回成功，再次调用主接口
                    {
                        start(true);
                    } else {
                        failTokenRequest();
                    }
                }

                @Override
                public void onError(int requestCode, int httpCode, String error, String command) {
                    LogManager.getInstance().e("test ====> com.calmebex.market.common.model BaseData requestGetToken onError");
                    LogManager.getInstance().e("test ====> com.calmebex.market.common.model BaseData statusCode = " + httpCode + " / message = " + error);
                    failTokenRequest();
                }
            });
        } else {
            start(false);
        }
        return true;
    }

    /**
     * Posts -8 for the pending request code, then clears requestParam so postRequest can run
     * again.
     */
    private void failTokenRequest() {
        setErrorCode(-8);
        RequestParam param = requestParam;
        if (param != null) {
            setChanged();
            uiHandler.obtainMessage(param.requestCode, this).sendToTarget();
        }
        requestParam = null;
    }

    private void start(boolean isRetry) {
        // Returns without notifying when the request was cancelled or has no parameters; with no
        // parameters requestParam stays set, so postRequest refuses new calls until TIME_OUT
        // passes.
        if (StringUtils2.getInstance().isNull(requestParam) || StringUtils2.getInstance().isEmpty(requestParam.params)) {
            return;
        }
        // This request's RequestParam is captured so the callback can tell whether it is still
        // current.
        final RequestParam sent = requestParam;
        // Headers are signed over the JSON form of the parameters; a retry after fetching a token
        // gets an extra signRequest pass.
        HashMap<String, String> baseHeaders = ApiRequestManager.getInstance().buildSignedParams(JsonConverter.getInstance().toJson(requestParam.params));
        final HashMap<String, String> headers = isRetry ? ApiRequestManager.getInstance().signRequest(baseHeaders) : baseHeaders;

        LogManager.getInstance().e("test ====> com.calmebex.market.common.model BaseData doRequest() ");
        Request2.Builder request = Request2.newMessage(1, requestParam.url, 0);
        request.setHeaders(headers);
        RequestManager.getDefaultInstance().addRequest(
                request.build(), new ExRequestCallback() {
                    @Override
                    public void requestResult(int resultCode, String response, int backCode) {
                        // A response for a request that was replaced or cancelled is ignored.
                        if (requestParam != sent)
                            return;
                        // backCode 0 means a reply arrived; -2 maps to error -3 and any other
                        // value to -8, and every branch ends with requestParam cleared.
                        if (backCode == 0) {
                            try {
                                // 请求已被取消时不再通知
                                if (requestParam == null || requestParam.isCanceled())
                                    return;

                                // parseThenFeed sets the error code and body; an empty reply is
                                // then overridden to -8, and only a successful reply with caching
                                // on is cached under the URL.
                                boolean isSuccess = parseThenFeed(response);

                                if (response == null || response.equals("")) {
                                    setErrorCode(-8);
                                } else if (requestParam.isUseCache() && isSuccess) {
                                    // 需要缓存,并且成功的情况再去缓存
                                    CacheFileUtils.writeCache(response, requestParam.url);
                                }
                                // setChanged must precede posting, since notifyObservers on the
                                // main thread is silent without it; msg.what carries the request
                                // code.
                                if (requestParam != null) {
                                    setChanged();
                                    uiHandler.obtainMessage(requestParam.requestCode, BaseModel.this).sendToTarget();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                setErrorCode(-8);
                                if (requestParam != null) {
                                    setChanged();
                                    uiHandler.obtainMessage(requestParam.requestCode, BaseModel.this).sendToTarget();
                                }
                            } finally {
                                // Runs even on the cancelled early return, freeing the model for
                                // the next postRequest.
                                requestParam = null;
                            }
                        } else if (backCode == -2) {
                            setErrorCode(-3);
                            if (requestParam != null) {
                                setChanged();
                                uiHandler.obtainMessage(requestParam.requestCode, BaseModel.this).sendToTarget();
                            }
                            requestParam = null;
                        } else {
                            setErrorCode(-8);
                            if (requestParam != null) {
                                setChanged();
                                uiHandler.obtainMessage(requestParam.requestCode, BaseModel.this).sendToTarget();
                            }
                            requestParam = null;
                        }
                    }
                }
        );
    }

    /**
     * Marks the request cancelled and clears it under the lock; a reply still in flight then fails
     * the identity check in start and is dropped without notifying.
     */
    public void cancel() {
        synchronized (this) {
            if (requestParam != null) {
                requestParam.cancel();
                requestParam = null;
            }
        }
    }

    public void clear() {
        cancel();
    }

    /**
     * One static handler on the main looper serves every model; each message carries its model in
     * obj and the request code in what.
     */
    protected static Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            BaseModel self = (BaseModel) msg.obj;
            self.notifyDataChanged(msg.what);
        }
    };
}
