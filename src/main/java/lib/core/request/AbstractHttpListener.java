/*
 * Adapts the Listener callbacks so that success and failure both end in one abstract
 * onResult(what, response), while the start, finish and progress callbacks do nothing. On failure
 * the response code and URL are dropped.
 */
package lib.core.request;

import lib.core.request.base.Listener;

public abstract class AbstractHttpListener<T> implements Listener<T> {

    @Override
    public void onRequestStart(int what) {

    }

    @Override
    public void onSucceed(int what, T response) {
        onResult(what, response);
    }

    @Override
    public void onFailed(int what, int responseCode, String requestUrl, T response) {
        onResult(what, response);
    }

    @Override
    public void onResponseFinish(int what) {

    }

    @Override
    public void onProgress(long progress, long total, boolean running) {

    }

    public abstract void onResult(int what, T response);
}
