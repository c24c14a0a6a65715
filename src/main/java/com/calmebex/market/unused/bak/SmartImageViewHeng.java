/*
 * Image view that shows a remote image, serving it from WebImageRequest's bitmap cache when
 * present and otherwise queuing an ImageTask on the shared ImageCacheManager. The many load
 * overloads build a WebImageRequest and funnel into one of two core methods: one takes a
 * placeholder Bitmap, the other takes default and loading resource ids plus a listener. Each view
 * keeps one pending task in currentTask and cancels it whenever a new load starts or a cache hit
 * arrives. The task's callback shows the downloaded bitmap, fires the one-shot listener and stores
 * the bitmap on the request.
 */
package com.calmebex.market.unused.bak;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import com.image.ImageCacheManager;
import com.image.ImageCallback;
import com.image.ImageRequest;
import com.image.ImageTask;
import com.image.WebImageRequest;

public class SmartImageViewHeng extends ImageView {

	/**
	 * Shared singleton that receives each new ImageTask.
	 */
	private ImageCacheManager imageLoader  = ImageCacheManager.getInstance();
    private ImageTask currentTask;
    /**
     * Last URL given to the URL-and-resource or URL-and-bitmap overloads; only those two compare
     * against it and update it.
     */
    private String currentUrl;
    Bitmap currentBitmap;
    private SmartImageViewHeng lastView = null;
    /**
     * One-shot listener read by the resource-id load's callback; it is set by each such load, even
     * to null, or by setSetImageListener, and cleared after it fires once.
     */
    ImageLoadListener setImageListener = null;

    public SmartImageViewHeng(Context context) {
        super(context);
    }

    public SmartImageViewHeng(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartImageViewHeng(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface ImageLoadListener {
        public void onImageLoaded(Context context, Bitmap bitmap);
    }

    /**
     * @param url 图片url
     */
    public void setImageUrl(String url) {
        load(new WebImageRequest(url, true), (ImageLoadListener) null);
    }

    /**
     * @param url 图片url
     * @param listener 图片显示监听
     */
    public void load(String url, ImageLoadListener listener) {
        load(new WebImageRequest(url, true), listener);
    }

    /**
     * @param url 图片url
     * @param defaultResId 默认显示图片资源ID
     */
    public void load(String url, Integer defaultResId) {
        // Repeating the same URL does nothing, so the view is not reset to its default image; a
        // null url throws NullPointerException here.
        if (!url.equals(currentUrl)) {
            load(new WebImageRequest(url, true), defaultResId, null);
        }
        currentUrl = url;
    }

    /**
     * @param url 图片url
     * @param loadingBitmap 下载过程中显示的图片
     */
    public void loadWithBitmap(String url, Bitmap loadingBitmap) {
        if (!url.equals(currentUrl)) {
            load(new WebImageRequest(url, true), loadingBitmap);
        }
        currentUrl = url;
    }

    /**
     * @param url 图片url
     * @param defaultResId 默认显示图片资源ID
     * @param listener 图片显示监听
     */
    public void load(String url, Integer defaultResId, ImageLoadListener listener) {
        load(new WebImageRequest(url, true), defaultResId, listener);
    }

    /**
     * @param url 图片url
     * @param defaultResId 默认显示图片ID
     * @param loadingResId 下载过程中显示的图片资源ID
     * @param listener 图片显示监听
     */
    public void load(String url, Integer defaultResId, Integer loadingResId, ImageLoadListener listener) {
        load(new WebImageRequest(url, true), defaultResId,
                loadingResId, listener);
    }

    /**
     * @param url 图片url
     * @param defaultResId 默认显示图片ID
     * @param loadingResId 下载过程中显示的图片资源ID
     * @param isCircle 是否需要圆角
     * @param listener 图片显示监听
     */
    public void load(String url, Integer defaultResId, Integer loadingResId, boolean isCircle,
              ImageLoadListener listener) {
        load(new WebImageRequest(url, isCircle, true), defaultResId,
                loadingResId, listener);
    }

    /**
     * @param url 图片url
     * @param defaultResId 默认显示图片ID
     * @param isCircle 是否需要圆角
     */
    public void loadImage(String url, Integer defaultResId, boolean isCircle) {
        load(new WebImageRequest(url, isCircle), defaultResId, null);
    }

    /**
     * @param url 图片url
     * @param defaultResId 默认显示图片ID
     * @param isCircle 是否需要圆角
     * @param listener 图片显示监听
     */
    public void load(String url, Integer defaultResId, boolean isCircle, ImageLoadListener listener) {
        load(new WebImageRequest(url, isCircle), defaultResId, listener);
    }
    
    /**
     * 
     * @param request 图片加载请求
     * @param listener 图片显示监听
     */
    public void load(final  ImageRequest request, ImageLoadListener listener) {
        // With both resource ids null, nothing new is shown while downloading, and a failed
        // download leaves the current image.
        load(request,null,null,listener);
    }

    /**
     * @param request 图片加载请求
     * @param defaultResId 默认显示图片ID
     * @param listener 图片显示监听
     */
    public void load(final ImageRequest request, Integer defaultResId, ImageLoadListener listener) {
        load(request,defaultResId,null,listener);
    }

    /**
     * @param request 图片加载请求
     * @param loadingBitmap 下载过程中显示的图片
     */
    public void load(final ImageRequest request, Bitmap loadingBitmap) {
        System.currentTimeMillis();

        Bitmap cachedDB = null;

        // A cache hit is applied synchronously and cancels any pending task. No task is queued.
        if ((cachedDB = WebImageRequest.getCachedBitmap(request.getUrl())) != null) {
            if (currentTask != null) {
                currentTask.cancel();
                currentTask = null;
            }
            currentBitmap = cachedDB;
            setImageBitmap(currentBitmap);
        } else { // 从网络下载
            // 设置下载过程中显示图片
            if (loadingBitmap != null) {
                setImageBitmap(loadingBitmap);
            }

            // 取消之前任务
            if (currentTask != null) {
                currentTask.cancel();
                currentTask = null;
            }

            lastView = this;

            // 提交新任务
            currentTask = new ImageTask(getContext(), request);
            currentTask.setCallback(new ImageCallback() {
                @Override
                public void receiveBitmap(Bitmap bitmap, WebImageRequest imageTaskData) {
                    if (bitmap != null) {

                        // 判断该图片是不是属于lastView的
                        if (lastView == SmartImageViewHeng.this) {
                            currentBitmap = bitmap;
                            setImageBitmap(currentBitmap);
                        }
                        // The bitmap is stored on the request even when this view does not display
                        // it.
                        imageTaskData.setBitmap(bitmap);
                    } else {
                        // 设置加载失败图片
                        if (loadingBitmap != null) {
                            // A failed download reverts to the same loading placeholder; with
                            // none, the view keeps what it showed.
                            setImageBitmap(loadingBitmap);
                        }
                    }
                }
            });

            imageLoader.addTask(currentTask);
        }
    }
    
    /**
     * @param request 图片加载请求
     * @param defaultResId 默认显示图片ID
     * @param loadingResId 下载过程中显示的图片资源ID
     * @param listener 图片显示监听
     */
    public void load(final ImageRequest request, Integer defaultResId,Integer loadingResId, ImageLoadListener listener) {
        Bitmap cachedDB = null;

        // Same cache-first branch as the Bitmap variant; a hit shows the bitmap without calling
        // listener, and setImageListener keeps whatever value it held before.
        if ((cachedDB = WebImageRequest.getCachedBitmap(request.getUrl())) != null) {
            if (currentTask != null) {
                currentTask.cancel();
                currentTask = null;
            }
            currentBitmap = cachedDB;
            setImageBitmap(currentBitmap);
        } else { // 从网络下载
            // 设置下载过程中显示图片
            if (loadingResId != null) {
                setImageResource(loadingResId);
            }
            // 设置默认显示图片
            if (defaultResId != null) {
                // When both ids are given, the default bitmap replaces the loading resource at
                // once, so the default is what shows during the download.
                setImageBitmap(decodeRawResource(getContext(), defaultResId));
            }

            // 取消之前任务
            if (currentTask != null) {
                currentTask.cancel();
                currentTask = null;
            }

            lastView = this;
            // Assigned even when listener is null, which drops any listener set earlier through
            // setSetImageListener.
            setImageListener = listener;
            // 提交新任务
            currentTask = new ImageTask(getContext(), request);
            currentTask.setCallback(new ImageCallback() {
                @Override
                public void receiveBitmap(Bitmap bitmap, WebImageRequest imageTaskData) {
                    if (bitmap != null) {
                        // 判断该图片是不是属于lastView的
                        if (lastView == SmartImageViewHeng.this) {
                            currentBitmap = bitmap;
                            setImageBitmap(currentBitmap);
                            if (setImageListener != null) {
                                setImageListener.onImageLoaded(getContext(), currentBitmap);
                                // Cleared after one call, so a later load fires a listener only if
                                // it supplies its own.
                                setImageListener = null;
                            }
                        }

                        imageTaskData.setBitmap(bitmap);
                    } else {
                        // 设置加载失败图片
                        if (defaultResId != null)
                            setImageBitmap(decodeRawResource(getContext(), defaultResId));
                    }
                }
            });

            imageLoader.addTask(currentTask);
        }
    }

    /**
     * Decodes a bundled raw resource as RGB_565, two bytes per pixel with no alpha, half the
     * memory of ARGB_8888. BitmapFactory returns null when the data cannot be decoded, and the
     * stream is closed in every case, with close failures ignored.
     */
    public static Bitmap decodeRawResource(Context context, int resId) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        // Read in the resource
        InputStream is = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is, null, opts);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Only the resource-id load path reads this, and the next such load overwrites it.
     */
    public void setSetImageListener(ImageLoadListener setImageListener) {
        this.setImageListener = setImageListener;
    }
}
