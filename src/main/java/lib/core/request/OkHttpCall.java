/*
 * Wraps an OkHttp call behind the library's Call interface. When the call is null, cancel does
 * nothing and both queries return false.
 */
package lib.core.request;

import lib.core.request.base.Call;

public class OkHttpCall implements Call {

    private okhttp3.Call call;

    public OkHttpCall(okhttp3.Call call) {
        this.call = call;
    }

    @Override
    public void cancel() {
        if (null != call && !call.isCanceled()) {
            call.cancel();
        }
    }

    @Override
    public boolean isCanceled() {
        return null != call ? call.isCanceled() : false;
    }

    @Override
    public boolean isExecuted() {
        return null != call ? call.isExecuted() : false;
    }
}
