/*
 * Gives every Listener callback an empty body so subclasses override only what they need. The
 * four-argument onFailed drops the response and forwards to a three-argument overload that can be
 * overridden on its own.
 */
package lib.core.request;

import lib.core.request.base.Listener;

public class SimpleHttpListener<T> implements Listener<T> {
    @Override
    public void onRequestStart(int what) {

    }

    @Override
    public void onSucceed(int what, T response) {

    }

    @Override
    public void onFailed(int what, int responseCode, String message, T response) {
        onFailed(what, responseCode, message);
    }

    public void onFailed(int what, int responseCode, String message) {

    }

    @Override
    public void onResponseFinish(int what) {

    }

    @Override
    public void onProgress(long progress, long total, boolean running) {

    }
}
