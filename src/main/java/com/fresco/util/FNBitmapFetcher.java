package com.fresco.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * BitmapFetcher for callers that keep a view with the request: the callback gets the view back
 * with the bitmap, on the pipeline's thread (callers post to their view themselves).
 */
public class FNBitmapFetcher {

    private static FNBitmapFetcher instance;

    public interface FNLoadImageCallback {
        void onSuccess(ImageView v, Bitmap bitmap);

        void onFail(ImageView v);
    }

    public static synchronized FNBitmapFetcher getInstance() {
        if (instance == null) {
            instance = new FNBitmapFetcher();
        }
        return instance;
    }

    public void loadImage(String url, final ImageView view, final FNLoadImageCallback callback) {
        BitmapFetcher.getInstance().fetch(url, new BitmapFetcher.IFetcher() {
            @Override
            public void onSuccess(Bitmap bitmap, boolean fromNet) {
                callback.onSuccess(view, bitmap);
            }

            @Override
            public void onFail(boolean fromNet) {
                callback.onFail(view);
            }
        }, null);
    }
}
