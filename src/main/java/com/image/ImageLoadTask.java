/*
 * Loads a bitmap from an ImageSource on whichever thread runs the task and passes it to a
 * ResultHandler on that handler's thread, unless cancelled. A result is delivered only if
 * setResultHandler has been called before loading finishes; cancel may come from any thread
 * because the flag is volatile.
 */
package com.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

/**
 * 实现了{@link java.lang.Runnable}的异步任务
 *
 */
public class ImageLoadTask implements Runnable {

    private static final int MSG_RESULT = 0;

    private Context context;
    private ImageSource source;
    private ResultHandler resultHandler;

    private volatile boolean cancelled = false;

    public ImageLoadTask(Context context, ImageSource source) {
        this.source = source;
        this.context = context;
    }

    @Override
    public void run() {
        if (source != null) {
            deliverBitmap(source.loadBitmap(context));
            // Dropping the context after loading means the finished task no longer holds it.
            context = null;
        }
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void cancel() {
        cancelled = true;
    }

    public void deliverBitmap(final Bitmap bitmap) {
        final ResultHandler handler = resultHandler;
        if (handler != null && !cancelled) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the handler's thread, so a cancel between posting and
                    // running still suppresses the callback.
                    if (!cancelled) {
                        handler.dispatchMessage(handler.obtainMessage(MSG_RESULT, bitmap));
                    }
                }
            });
        }
    }

    /**
     * Built without a Looper argument, it binds to the creating thread's Looper, where
     * onBitmapLoaded runs.
     */
    public static class ResultHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            onBitmapLoaded((Bitmap)msg.obj);
        }

        public void onBitmapLoaded(Bitmap bitmap) {

        }
    }
}
