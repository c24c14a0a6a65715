package com.calmebex.market.request;

import android.content.Context;
import android.text.TextUtils;

import com.calmebex.market.utils.RequestFailureReason;
import com.calmebex.market.utils.ToastUtils;
import com.wellavia.datamodel.valuebean.response.ResponseData;

/**
 * Result of a RequestLoader call: onSuccess gets the parsed reply of a call the server accepted
 * (errorCode 0); onFail gets the server's refusal (its errorCode and errorDesc) or the transport
 * failure, and by default shows its message.
 */
public abstract class DataCallback2 {

    boolean cancelled;

    /** After cancel, RequestLoader hands this callback no further result. */
    public void cancel() {
        cancelled = true;
    }

    public void onBegin() {
    }

    public abstract void onSuccess(ResponseData response, boolean fromCache);

    public void onFail(Context context, RequestFailureReason reason) {
        if (reason == null) {
            return;
        }
        String message = reason.getMessage();
        if (TextUtils.isEmpty(message)) {
            message = defaultMessage(reason.getFailureType());
        }
        ToastUtils.showShortToast(message);
    }

    static String defaultMessage(RequestFailureReason.RequestFailureType type) {
        switch (type) {
            case ABNORMAL_SERVER_RESPONSE:
            case DATA_PARSING_FAILURE:
                return RequestFailureReason.MSG_ABNORMAL_RESPONSE;
            case DATA_RETRIEVAL_TIMEOUT:
                return RequestFailureReason.MSG_TIMEOUT;
            case NETWORK_UNAVAILABLE:
                return RequestFailureReason.MSG_NETWORK_UNAVAILABLE;
            default:
                return RequestFailureReason.MSG_UNKNOWN;
        }
    }
}
