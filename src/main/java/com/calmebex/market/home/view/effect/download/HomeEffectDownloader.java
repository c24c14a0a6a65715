/*
 * Fetches an effect's texture images on a worker thread, then, through the caller's handler,
 * builds a HomeEffectMaskView over the given parent and records it by type. One process-wide
 * instance keeps the shown map, so a later show or restore for the same type finds the earlier
 * view. The handler given to show must run on a thread that may touch parent, since attach runs
 * there. Bitmaps are recycled here if the activity is finishing before attach; otherwise the view
 * receives a callback that recycles them.
 */
package com.calmebex.market.home.view.effect.download;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.calmebex.market.home.bean.HomeEffectBean;
import com.calmebex.market.home.view.HomeEffectMaskView;
import com.fresco.util.Recyclable;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the textures of a home effect and shows the effect in a HomeEffectMaskView over the
 * page; restore takes it away again. The type keys the page that shows the effect.
 */
public class HomeEffectDownloader {

    /**
     * Created eagerly; getInstance always returns this same object.
     */
    private static final HomeEffectDownloader instance = new HomeEffectDownloader();

    /** The mask view shown per type. */
    private final SparseArray<HomeEffectMaskView> shown = new SparseArray<HomeEffectMaskView>();

    private HomeEffectDownloader() {
    }

    public static HomeEffectDownloader getInstance() {
        return instance;
    }

    /**
     * Loads the effect's textures off the main thread, then adds the mask view to parent through
     * handler. An effect that was read already, or that has no textures, is not shown.
     */
    public void show(final Activity activity, final HomeEffectBean effectBean, final ViewGroup parent,
                     final int type, final Handler handler, LayoutInflater inflater) {
        // A null bean, animator or texture list, an empty list, or a bean already read ends here
        // with nothing started.
        if (effectBean == null || effectBean.hasBeenRead() || effectBean.getAnimator() == null
                || effectBean.getAnimator().getTexture() == null || effectBean.getAnimator().getTexture().isEmpty()) {
            return;
        }
        // Marked read before the download, so calling show again with this bean does nothing even
        // if every download then fails.
        effectBean.setHasBeenRead(true);
        // Copied, so later changes to the bean's own list cannot alter what the worker walks.
        final ArrayList<String> textures = new ArrayList<String>(effectBean.getAnimator().getTexture());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<TaggedBitmap> bitmaps = new ArrayList<TaggedBitmap>();
                // Urls are fetched one after another; a url that fails or does not decode is
                // skipped, so three urls with one failure give two bitmaps, kept in url order.
                for (String url : textures) {
                    Bitmap bitmap = download(url);
                    if (bitmap != null) {
                        bitmaps.add(new TaggedBitmap(url, bitmap));
                    }
                }
                // With no bitmap at all nothing is posted and no view is added, and the bean stays
                // read.
                if (bitmaps.isEmpty()) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A finishing activity gets no view, and the bitmaps are recycled here
                        // because no view will own them.
                        if (activity.isFinishing()) {
                            recycle(bitmaps);
                            return;
                        }
                        attach(activity, effectBean, parent, type, bitmaps);
                    }
                });
            }
        }, "HomeEffectDownloader").start();
    }

    /**
     * Takes the effect of the type away from parent; its textures are recycled with the surface.
     */
    public void restore(Context context, ViewGroup parent, int type) {
        HomeEffectMaskView view = shown.get(type);
        if (view == null) {
            return;
        }
        // The entry is cleared first, so a second restore for this type returns at the null check.
        shown.remove(type);
        view.stop();
        // With a null parent the view is stopped and forgotten but stays in whatever layout holds
        // it.
        if (parent != null) {
            parent.removeView(view);
        }
    }

    private void attach(Activity activity, HomeEffectBean effectBean, ViewGroup parent, int type,
                        final List<TaggedBitmap> bitmaps) {
        // Any earlier effect for this type is stopped and removed first, so a type has at most one
        // mask view at a time.
        restore(activity, parent, type);
        HomeEffectMaskView.EffectParams params = new HomeEffectMaskView.EffectParams();
        params.time = effectBean.getTime();
        params.num = effectBean.getAnimator().getNumber();
        params.speed = effectBean.getAnimator().getRatio();
        params.bitmaps = bitmaps;
        HomeEffectMaskView view = new HomeEffectMaskView(activity);
        // The view gets a callback that recycles exactly this batch of bitmaps.
        view.setEffectData(params, new Recyclable() {
            @Override
            public void recycle() {
                HomeEffectDownloader.recycle(bitmaps);
            }
        });
        parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        shown.put(type, view);
    }

    private static Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and each read give up after 10000 ms, which surfaces as an exception and
            // a null result.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            try {
                // decodeStream returns null for data it cannot decode, which the worker also
                // treats as a skip.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Any failure, a malformed url or an HTTP error status included, becomes null rather
            // than stopping the other downloads.
            return null;
        } finally {
            // The connection is released whether or not the decode succeeded.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void recycle(List<TaggedBitmap> bitmaps) {
        for (TaggedBitmap b : bitmaps) {
            // Null and already recycled bitmaps are skipped, so running this twice on one list is
            // harmless.
            if (b.bitmap != null && !b.bitmap.isRecycled()) {
                b.bitmap.recycle();
            }
        }
    }

    /**
     * A texture of the effect with the url it came from.
     */
    public static class TaggedBitmap {
        /**
         * The url the bitmap was downloaded from.
         */
        public final String tag;
        public final Bitmap bitmap;

        public TaggedBitmap(String tag, Bitmap bitmap) {
            this.tag = tag;
            this.bitmap = bitmap;
        }
    }
}
