/*
 * Each view keeps at most one ImageLoadTask: every load that fetches first cancels the previous
 * task, then submits a new one to the shared ThreadPoolManager. Results come back through one of
 * two handlers: LoadCompleteHandler for the cache-first load family, and AlwaysLoadCompleteHandler
 * for loadAlways, which fetches even when a cached copy exists. On success, both handlers store
 * the bitmap in the bitmap field, set it on the view and pass it to imageListener. That listener
 * is the one set by the latest fetching load or by setSetImageListener. The loadUrl variants wrap
 * a URL in a NetworkImageSource and delegate to load.
 */
package com.calmebex.market.view.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.image.ImageLoadTask;
import com.image.ImageSource;
import com.image.NetworkImageSource;
import com.image.ThreadPoolManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * ImageView that loads an ImageSource through ThreadPoolManager. A cached bitmap is shown
 * immediately, and placeholder resources are shown while a fetch runs.
 */
public class SmartImageView extends ImageView {

    /**
     * The last URL given to loadUrlIfChanged, used only to skip a reload when the same URL comes
     * again.
     */
    private   String                     url;
    private   ThreadPoolManager   loaderManager = ThreadPoolManager.getInstance();

    /**
     * The task currently fetching for this view, or null; it is replaced by each load that starts
     * a fetch.
     */
    private   ImageLoadTask                   loadTask;
    private   SmartImageView             target      = null;
    /**
     * Called by the handlers on a successful load; each fetching load replaces it with that load's
     * listener, which may be null.
     */
    ImageLoadListener                  imageListener = null;
    /**
     * The most recent bitmap shown from the cache or a finished load; default images decoded from
     * resources are not stored here.
     */
    Bitmap bitmap;

    public SmartImageView(Context context) {
        super(context);
    }

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * RGB_565 uses 2 bytes per pixel instead of 4, so a 100×100 default image takes 20,000 bytes
     * rather than 40,000, but it has no alpha channel. The stream is closed in finally even if
     * decoding throws.
     */
    public static Bitmap decodeRawBitmap(Context mContext, int resId) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        final InputStream imageStream = mContext.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(imageStream, null, options);
        } finally {
            try {
                imageStream.close();
            } catch (IOException ignored) {
            }
        }
    }

    public void load(ImageSource remote, ImageLoadListener listener) {
        load(remote, null, null, listener);
    }

    public void load(ImageSource remote, Integer defaultResId, ImageLoadListener listener) {
        load(remote, defaultResId, null, listener);
    }

    /**
     * On a cache hit the bitmap is shown, any pending task is cancelled and none is started. On a
     * miss the placeholders are set and a fetch is submitted.
     */
    public void load(ImageSource remote, Integer defaultResId, Integer notFoundDrawbleRes, ImageLoadListener listener) {
        // remote must not be null, because its URL is the cache key.
        Bitmap bitmap = NetworkImageSource.getCachedBitmap(remote.getUrl());

        if (bitmap != null) {
            // Any earlier fetch still running is cancelled, so the cached image is shown and no
            // new task starts.
            if (loadTask != null) {
                loadTask.cancel();
                loadTask = null;
            }
            // On a cache hit the listener is not called, and imageListener keeps whatever value it
            // had before.
            this.bitmap = bitmap;
            this.setImageBitmap(this.bitmap);
        } else {
            // When both resources are given, the default bitmap is set after the not-found
            // resource and replaces it.
            if (notFoundDrawbleRes != null) {
                this.setImageResource(notFoundDrawbleRes);
            }
            if (defaultResId != null) {
                this.setImageBitmap(decodeRawBitmap(getContext(), defaultResId));
            }

            if (loadTask != null) {
                loadTask.cancel();
                loadTask = null;
            }

            this.target = this;
            this.imageListener = listener;
            loadTask = new ImageLoadTask(this.getContext(), remote);
            loadTask.setResultHandler(new LoadCompleteHandler(this, defaultResId));

            // The task runs on the shared pool; LoadCompleteHandler applies its result later.
            loaderManager.execute(loadTask);
        }

    }

    public void loadUrl(String url, ImageLoadListener listener) {
        load(new NetworkImageSource(url, true), listener);
    }

    /**
     * Comparing with the last URL skips a reload when the same URL is set again; url must not be
     * null. The URL is stored either way, and no listener is passed.
     */
    public void loadUrlIfChanged(String url, Integer abilityImgResId) {
        if (!url.equals(this.url)) {
            load(new NetworkImageSource(url, true), abilityImgResId, null);
        }
        this.url = url;
    }

    public void loadUrl(String remote, Integer defaultResId, ImageLoadListener listener) {
        load(new NetworkImageSource(remote, true), defaultResId, listener);
    }

    public void loadUrl(String remote, Integer defaultResId, Integer notFoundDrawbleRes, ImageLoadListener listener) {
        load(new NetworkImageSource(remote, true), defaultResId, notFoundDrawbleRes, listener);
    }
    
    public void loadUrl(String remote, Integer defaultResId, Integer notFoundDrawbleRes, boolean requireWifi, ImageLoadListener listener) {
        load(new NetworkImageSource(remote, requireWifi, true), defaultResId, notFoundDrawbleRes, listener);
    }

    public void loadUrl(String remote, Integer defaultResId, boolean ignoreCached) {
        load(new NetworkImageSource(remote, ignoreCached), defaultResId, null);
    }

    public void loadUrl(String remote, Integer defaultResId, boolean requireWifi, ImageLoadListener listener) {
        load(new NetworkImageSource(remote, requireWifi, true), defaultResId, listener);
    }

    /**
     * Same as the other loadUrlIfChanged, but requireWifi is also passed to the
     * NetworkImageSource.
     */
    public void loadUrlIfChanged(boolean requireWifi, String url, Integer abilityImgResId) {
        if (!url.equals(this.url)) {
            load(new NetworkImageSource(requireWifi, url, true), abilityImgResId, null);
        }
        this.url = url;
    }

    /**
     * 加载：即使本地已有缓存，也会重新从服务器获取图片。
     *
     * @param remote             远程
     * @param defaultResId       默认资源id
     * @param notFoundDrawbleRes 没有可用
     * @param listener           监听
     */
    public void loadAlways(ImageSource remote, Integer defaultResId,
                           Integer notFoundDrawbleRes, ImageLoadListener listener) {
        // A cached copy is shown at once, yet the fetch below is still submitted. Any not-found or
        // default resource given is set afterwards and replaces the cached image on screen.
        Bitmap bitmap = NetworkImageSource.getCachedBitmap(remote.getUrl());

        if (bitmap != null) {
            this.bitmap = bitmap;
            this.setImageBitmap(this.bitmap);
        }
        if (notFoundDrawbleRes != null) {
            this.setImageResource(notFoundDrawbleRes);
        }
        if (defaultResId != null) {
            this.setImageBitmap(decodeRawBitmap(getContext(), defaultResId));
        }

        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }

        this.target = this;
        this.imageListener = listener;
        loadTask = new ImageLoadTask(this.getContext(), remote);
        loadTask.setResultHandler(new AlwaysLoadCompleteHandler(this, defaultResId));

        loaderManager.execute(loadTask);
    }

    public void setImageUrl(String url) {
        load(new NetworkImageSource(url, true), null);
    }

    public void setSetImageListener(ImageLoadListener imageListener) {
        this.imageListener = imageListener;
    }

    /**
     * Shows the loaded bitmap and hands it to the listener; a failed load shows the default
     * image when there is one.
     */
    static class LoadCompleteHandler extends ImageLoadTask.ResultHandler {
        private final SmartImageView view;
        private final Integer defaultResId;

        LoadCompleteHandler(SmartImageView view, Integer defaultResId) {
            this.view = view;
            this.defaultResId = defaultResId;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap) {
            // A null bitmap marks a failed load, so the listener hears only about successful
            // loads.
            if (bitmap != null) {
                view.bitmap = bitmap;
                view.setImageBitmap(bitmap);
                if (view.imageListener != null) {
                    view.imageListener.setImage(bitmap);
                }
            } else if (defaultResId != null) {
                view.setImageBitmap(decodeRawBitmap(view.getContext(), defaultResId));
            }
        }
    }

    /**
     * For loadAlways: a fresh bitmap replaces the shown one and goes to the listener; a failed
     * load keeps what is shown (the cached or the default image).
     */
    static class AlwaysLoadCompleteHandler extends ImageLoadTask.ResultHandler {
        private final SmartImageView view;
        private final Integer defaultResId;

        AlwaysLoadCompleteHandler(SmartImageView view, Integer defaultResId) {
            this.view = view;
            this.defaultResId = defaultResId;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap) {
            if (bitmap == null) {
                return;
            }
            view.bitmap = bitmap;
            view.setImageBitmap(bitmap);
            if (view.imageListener != null) {
                view.imageListener.setImage(bitmap);
            }
        }
    }

}
