/*
 * Runs one API call through AsyncHttpClient and turns its outcome into a single DataCallback2
 * call. load wraps the caller's DataCallback2 in an anonymous DataCallback. onBegin is passed
 * straight through, and transport failures go to the listener's onFail. Raw replies, from the
 * cache or the network, go as text to deliver, which parses them with the request's parser and
 * chooses onSuccess or onFail by errorCode. The cancelled flag is checked before a result or
 * failure is handed over, but not before onBegin.
 */
package com.calmebex.market.request;

import android.content.Context;

import com.calmebex.market.track.http.AsyncHttpClient;
import com.calmebex.market.track.http.DataCallback;
import com.calmebex.market.utils.RequestFailureReason;
import com.wellavia.datamodel.valuebean.response.ResponseData;

/**
 * Sends an ApiRequest through AsyncHttpClient and hands the reply, parsed by the request's
 * ResponseParser, to a DataCallback2.
 */
public class RequestLoader {

    /**
     * A null listener is allowed: the request still runs, but nothing is reported. The cache flag
     * goes to AsyncHttpClient unchanged, and fromCache in the answer tells the listener which
     * source replied.
     */
    public void load(final Context context, boolean cache, final ApiRequest request, final DataCallback2 listener) {
        new AsyncHttpClient().getDataFromServer(context, cache, request, false, new DataCallback() {
            @Override
            public void onBegin() {
                if (listener != null) {
                    listener.onBegin();
                }
            }

            @Override
            public void onSuccess(Object obj, boolean fromCache) {
                // The reply object is turned into text because the request's parser works on text.
                // A null reply reaches deliver as null and ends as DATA_PARSING_FAILURE.
                deliver(context, request, obj == null ? null : obj.toString(), fromCache, listener);
            }

            @Override
            public void onFail(Context ctx, RequestFailureReason reason) {
                // Transport failures skip deliver, so the listener gets the reason AsyncHttpClient
                // built, unchanged.
                if (listener != null && !listener.cancelled) {
                    listener.onFail(ctx, reason);
                }
            }
        });
    }

    /**
     * Parses the reply text: errorCode 0 goes to onSuccess, any other code or a reply that does
     * not parse to onFail.
     */
    static void deliver(Context context, ApiRequest request, String text, boolean fromCache, DataCallback2 callback) {
        ResponseData data = null;
        try {
            // The cast also sits inside the try, so a parser that returns something other than a
            // ResponseData is treated like one that throws: data stays null.
            if (text != null && request.callback != null) {
                data = (ResponseData) request.callback.parseResponse(text);
            }
        } catch (Exception e) {
            data = null;
        }
        // Parsing runs before the cancel check, so a cancelled call is still parsed but reports
        // nothing.
        if (callback == null || callback.cancelled) {
            return;
        }
        RequestFailureReason reason = new RequestFailureReason();
        if (data == null) {
            reason.setFailureType(RequestFailureReason.RequestFailureType.DATA_PARSING_FAILURE);
            callback.onFail(context, reason);
        } else if (data.getErrorCode() != 0) {
            reason.setFailureType(RequestFailureReason.RequestFailureType.ABNORMAL_SERVER_RESPONSE);
            reason.setErrorCode(data.getErrorCode());
            reason.setMessage(data.getErrorDesc());
            callback.onFail(context, reason);
        } else {
            callback.onSuccess(data, fromCache);
        }
    }
}
