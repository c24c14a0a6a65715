package lib.core.request;

import android.graphics.Bitmap;
import lib.core.request.base.Listener;

/**
 * 图片请求 空实现监听
 */
public class ParsedListener implements Listener<Bitmap> {
    /**
     * Every callback is left empty. Subclass this and override only the callbacks you need; the
     * rest stay no-ops.
     */
    @Override
    public void onRequestStart(int what) {

    }

    @Override
    public void onSucceed(int what, Bitmap result) {

    }

    @Override
    public void onFailed(int what, int status, String message, Bitmap cached) {

    }

    @Override
    public void onResponseFinish(int what) {

    }

    @Override
    public void onProgress(long currentBytes, long totalBytes, boolean done) {

    }
}
