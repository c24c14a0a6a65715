package com.rt.market.fresh.application;

import android.support.v4.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.common.bean.FMResponse;

import java.io.File;
import java.util.Map;

import lib.core.request.ByteListener;
import lib.core.request.CacheSettings;
import lib.core.request.Headers;
import lib.core.request.HttpConstants;
import lib.core.request.HttpRequest;
import lib.core.request.Task;
import lib.core.request.base.Listener;

/**
 * One call to the server, built by an ImageLoadRequest. The answer is parsed into the request's
 * response class: an answer with errorCode 0 hands its body to the listener, any other answer
 * (or a failed call) hands on errorCode and errorDesc as a failure.
 */
public class ImageLoader {

    private final ImageLoadRequest request;

    /** Told after the request's own listener. */
    private Listener callback;

    private Task task;

    private ImageLoader(ImageLoadRequest request) {
        this.request = request;
    }

    public void setCallback(Listener callback) {
        this.callback = callback;
    }

    public Task execute() {
        HttpRequest.Builder builder = new HttpRequest.Builder(request.url);
        if (request.requestBody != null) {
            builder.setMethod(HttpConstants.BODY_BINARY);
            // HttpRequest hands the builder's tag to its task as the body to send.
            builder.setTag(request.requestBody);
        } else {
            builder.setMethod(request.requestType);
            builder.setTag(request.params);
        }
        if (request.cacheEnabled) {
            CacheSettings settings = new CacheSettings();
            settings.setCacheEnabled(true);
            builder.setSettings(settings);
        }
        if (request.returnBitmap) {
            // HttpRequest decodes the answer into a picture for its parsed (picture) listeners.
            builder.setListener(request.listener);
        } else {
            builder.setListener(request.rawResult ? new RawResult() : new ParsedResult());
        }
        builder.setWhat(request.requestId);
        // the signed-in user's token goes with every call, as the AUTH_TOKEN cookie its web pages get
        if (AppSession.getInstance().isLogin()) {
            Headers headers = new Headers();
            headers.addHeader(Headers.COOKIE, "AUTH_TOKEN=" + AppSession.getInstance().getAuthToken(""));
            builder.setHeaders(headers);
        }
        task = builder.build().executeAsync();
        if (task != null && request.tag != null && request.cancelable) {
            task.setTag(request.tag);
        }
        return task;
    }

    public void cancel() {
        if (task != null) {
            task.cancel();
        }
    }

    /** Cancels the calls to an address (a String) or the calls tagged with the object. */
    public static void cancel(Object tag) {
        if (tag instanceof String) {
            HttpRequest.cancelByUrl((String) tag);
        } else if (tag != null) {
            HttpRequest.cancelByTag(tag);
        }
    }

    private void succeed(int what, Object result) {
        if (request.listener != null) {
            request.listener.onSucceed(what, result);
        }
        if (callback != null) {
            callback.onSucceed(what, result);
        }
    }

    private void fail(int what, int code, String message, Object body) {
        if (request.listener != null) {
            request.listener.onFailed(what, code, message, body);
        }
        if (callback != null) {
            callback.onFailed(what, code, message, body);
        }
    }

    private void start(int what) {
        if (request.listener != null) {
            request.listener.onRequestStart(what);
        }
    }

    private void finish(int what) {
        if (request.listener != null) {
            request.listener.onResponseFinish(what);
        }
    }

    /** Hands on the answer as it came, in bytes. */
    private class RawResult extends ByteListener {
        @Override
        public void onRequestStart(int what) {
            start(what);
        }

        @Override
        public void onSucceed(int what, Object data) {
            succeed(what, data);
        }

        @Override
        public void onFailed(int what, int status, String message, Object cached) {
            fail(what, status, message, null);
        }

        @Override
        public void onResponseFinish(int what) {
            finish(what);
        }
    }

    /** Parses the answer's text into the response class. */
    private class ParsedResult extends ByteListener {
        @Override
        public void onRequestStart(int what) {
            start(what);
        }

        @Override
        public void onSucceed(int what, Object data) {
            String text = data instanceof byte[] ? new String((byte[]) data, HttpRequest.UTF_8) : (String) data;
            if (request.responseClass == null) {
                succeed(what, text);
                return;
            }
            Object result;
            try {
                result = JSON.parseObject(text, request.responseClass);
            } catch (Exception e) {
                result = null;
            }
            if (result instanceof FMResponse) {
                FMResponse response = (FMResponse) result;
                if (response.errorCode == 0) {
                    succeed(what, response.body != null ? response.body : response);
                } else {
                    fail(what, response.errorCode, response.errorDesc, response.body);
                }
            } else if (result != null) {
                succeed(what, result);
            } else {
                fail(what, -1, "", null);
            }
        }

        @Override
        public void onFailed(int what, int status, String message, Object cached) {
            fail(what, status, message, null);
        }

        @Override
        public void onResponseFinish(int what) {
            finish(what);
        }
    }

    /**
     * What to call and how: the address, its parameters (sent as a form unless another request
     * type is set), or a body of text, and the class that the answer is parsed into.
     */
    public static class ImageLoadRequest {
        private final String url;
        private ArrayMap<String, Object> params;
        private String requestBody;
        private int requestType = HttpConstants.BODY_FORM;
        private Class<?> responseClass;
        private Listener listener;
        private boolean rawResult;
        private boolean returnBitmap;
        private boolean cacheEnabled;
        private int requestId;
        private Object tag;
        private boolean cancelable = true;

        public ImageLoadRequest(String url) {
            this.url = url;
        }

        public void setParams(Map<String, ?> params) {
            this.params = new ArrayMap<>();
            if (params != null) {
                // lists and beans (the cart's item lists, an order's delivery time) go out as JSON
                // text, not as Java's toString; plain values and files go as they are
                for (Map.Entry<String, ?> entry : params.entrySet()) {
                    Object value = entry.getValue();
                    boolean plain = value == null || value instanceof CharSequence || value instanceof Number
                            || value instanceof Boolean || value instanceof File || value instanceof File[];
                    this.params.put(entry.getKey(), plain ? value : JSON.toJSONString(value));
                }
            }
        }

        /** Sends no parameters at all. */
        public void setNoParams(boolean noParams) {
            if (noParams) {
                this.params = null;
            }
        }

        public void setRequestBody(String requestBody) {
            this.requestBody = requestBody;
        }

        /** A type of HttpConstants: 0 is a GET without body. */
        public void setRequestType(int requestType) {
            this.requestType = requestType;
        }

        public void setResponseClass(Class<?> responseClass) {
            this.responseClass = responseClass;
        }

        public void setListener(Listener listener) {
            this.listener = listener;
        }

        /** The answer is handed on in bytes, unparsed. */
        public void setRawResult(boolean rawResult) {
            this.rawResult = rawResult;
        }

        /** The answer is a picture, handed to the listener (a ParsedListener) decoded. */
        public void setReturnBitmap(boolean returnBitmap) {
            this.returnBitmap = returnBitmap;
        }

        public void setCacheEnabled(boolean cacheEnabled) {
            this.cacheEnabled = cacheEnabled;
        }

        /** Handed to the listener as its "what". */
        public void setRequestId(int requestId) {
            this.requestId = requestId;
        }

        /** The owner of the call (e.g. its screen): ImageLoader.cancel(owner) cancels it. */
        public void setTag(Object tag) {
            this.tag = tag;
        }

        /** The screen the call belongs to; it is the call's tag. */
        public void setContext(android.content.Context context) {
            this.tag = context;
        }

        /** False: the call is not tagged with its owner, so cancelling the owner leaves it running. */
        public void setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
        }

        public ImageLoader build() {
            return
 new ImageLoader(this);
        }
    }
}
