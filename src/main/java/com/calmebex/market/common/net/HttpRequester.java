package com.calmebex.market.common.net;

import android.os.Handler;
import android.os.Looper;

import com.torsano.lib.core.a.Request2;
import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.callback.ExRequestCallback;
import com.torsano.lib.ext.volley.Request;
import com.calmebex.market.application.RequestManager;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.common.callback.RequestCallback;

import java.util.Map;

/**
 * Posts fields to an API and hands the answer, read as the given class, to a callback on the main
 * thread. Status 0 and 1 (from the cache) are answers; any other status is an error.
 */
public class HttpRequester {

    private static final HttpRequester INSTANCE = new HttpRequester();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private HttpRequester() {
    }

    public static HttpRequester getInstance() {
        return INSTANCE;
    }

    /**
     * @param fields    the posted fields
     * @param urlParams the URL's parameters, or null
     */
    public Request request(String url, Map<String, String> fields, final Class<? extends ApiResponse> result,
                           Map<String, String> urlParams, final RequestCallback callback) {
        Request2.Builder builder = Request2.newMessage(1, url, 0);
        builder.setParams(urlParams);
        builder.setHeaders(fields);
        return RequestManager.getDefaultInstance().sendRequest(builder.build(), new ExRequestCallback() {
            @Override
            public void requestResult(final int what, final String response, final int status) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (status == 0 || status == 1) {
                            callback.onSuccess(what, (ApiResponse) JsonConverter.getInstance().fromJson(response, result), status == 1, "");
                        } else {
                            callback.onError(what, status, response, "");
                        }
                    }
                });
            }
        });
    }
}
