/*
 * No-op Listener whose result type is bounded to Bitmap, so onSucceed and onFailed receive typed
 * images; every callback is empty, so a subclass overrides only the events it handles.
 */
package lib.core.request;

import android.graphics.Bitmap;
import lib.core.request.base.Listener;

/**
 * 图片请求 空实现监听 (callers write it raw or as ParsedListener&lt;Bitmap&gt;)
 */
public class ParsedListener<T extends Bitmap> implements Listener<T> {
    @Override
    public void onRequestStart(int what) {

    }

    @Override
    public void onSucceed(int what, T result) {

    }

    @Override
    public void onFailed(int what, int status, String message, T cached) {

    }

    @Override
    public void onResponseFinish(int what) {

    }

    @Override
    public void onProgress(long currentBytes, long totalBytes, boolean done) {

    }
}
