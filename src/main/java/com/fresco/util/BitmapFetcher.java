package com.fresco.util;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * Loads a bitmap through Fresco's image pipeline and hands a copy of it to an IFetcher on the
 * given handler's thread (at once when the handler is null). The flag tells whether the image
 * counts as loaded rather than taken from the bitmap memory cache.
 */
public class BitmapFetcher {

    private static BitmapFetcher instance;

    public interface IFetcher {
        void onSuccess(Bitmap bitmap, boolean fromNet);

        void onFail(boolean fromNet);
    }

    public static synchronized BitmapFetcher getInstance() {
        if (instance == null) {
            instance = new BitmapFetcher();
        }
        return instance;
    }

    /** Takes the bitmap from the memory cache when it is there, else loads it. */
    public void fetch(String url, IFetcher fetcher, Handler handler) {
        if (TextUtils.isEmpty(url)) {
            deliverFail(fetcher, handler, false);
            return;
        }
        Uri uri = Uri.parse(url);
        load(ImageRequest.fromUri(uri), !Fresco.getImagePipeline().isInBitmapMemoryCache(uri), fetcher, handler);
    }

    /** Loads the bitmap through the pipeline and reports it as loaded, whatever cache held it. */
    public void fetchFromNet(String url, IFetcher fetcher, Handler handler) {
        if (TextUtils.isEmpty(url)) {
            deliverFail(fetcher, handler, true);
            return;
        }
        load(ImageRequest.fromUri(url), true, fetcher, handler);
    }

    private void load(ImageRequest request, final boolean fromNet, final IFetcher fetcher, final Handler handler) {
        ImagePipeline pipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>> source = pipeline.fetchDecodedImage(request, null);
        source.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // The pipeline's bitmap is released when this method returns, so a copy is handed on.
                final Bitmap copy = bitmap == null ? null : bitmap.copy(bitmap.getConfig(), false);
                if (copy == null) {
                    deliverFail(fetcher, handler, fromNet);
                    return;
                }
                post(handler, new Runnable() {
                    @Override
                    public void run() {
                        fetcher.onSuccess(copy, fromNet);
                    }
                });
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                deliverFail(fetcher, handler, fromNet);
            }
        }, CallerThreadExecutor.getInstance());
    }

    private void deliverFail(final IFetcher fetcher, Handler handler, final boolean fromNet) {
        post(handler, new Runnable() {
            @Override
            public void run() {
                fetcher.onFail(fromNet);
            }
        });
    }

    private static void post(Handler handler, Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }
}
