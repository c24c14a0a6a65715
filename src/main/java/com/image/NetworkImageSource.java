/*
 * Downloads an image over URLConnection and can rotate landscape images to portrait, sharing one
 * static ImageCache among all instances that enable caching. The cache is created by the first
 * loadBitmap call with useCache set, so the static helpers return null or do nothing until then.
 * With caching, loadBitmap checks memory and disk first and stores a fresh download in both;
 * without it, every call downloads.
 */
package com.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v4.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 从网络中获取图片的接口实现
 *
 */
public class NetworkImageSource implements ImageSource {
	
    private static final int CONNECT_TIMEOUT_MS = 5 * 1000;
    private static final int READ_TIMEOUT_MS = 10 * 1000;

    private String url;
    private boolean rotateToPortrait;
    private boolean useCache;
    private static ImageCache memoryCache;

    public NetworkImageSource(String url, boolean useCache) {
        this.url = url;
        this.useCache = useCache;
    }
    
    /**
     * Same fields as the next constructor; only the argument order differs.
     */
    public NetworkImageSource(boolean rotateToPortrait, String url, boolean useCache) {
        this.url = url;
        this.rotateToPortrait = rotateToPortrait;
        this.useCache = useCache;
    }

    public NetworkImageSource(String url, boolean rotateToPortrait, boolean useCache) {
        this.url = url;
        this.rotateToPortrait = rotateToPortrait;
        this.useCache = useCache;
    }

    public static Bitmap getCachedBitmap(String url) { return memoryCache != null ? memoryCache.getFromMemory(url) : null; }

    @Override
    public Bitmap loadBitmap(Context context) {
        Bitmap bitmap = null;
        // A class-level lock, so loaders on several threads create at most one shared cache.
        synchronized (NetworkImageSource.class) {
            if (memoryCache == null && useCache) {
            	memoryCache = new ImageCache(context);
            }
        }
        if (useCache) {
            // A null URL returns null here without reaching the cache, whose key conversion throws
            // on null.
            if (url != null) {
                bitmap = memoryCache.get(url);
                if (bitmap == null) {
                    bitmap = downloadBitmap(url);
                    if (bitmap != null && useCache) {
                        memoryCache.put(url, bitmap);
                    }
                }
            }
        } else {
            bitmap = downloadBitmap(url);
        }
        return bitmap;
    }

    private InputStream openTrustedStream(String sUrl) throws Exception {
        URL url = new URL(sUrl);
        URLConnection connection = url.openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
        connection.setReadTimeout(READ_TIMEOUT_MS);

        return connection.getInputStream();
    }

    private Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        InputStream is = null;

        try {
            is = openTrustedStream(url);
            // available() counts only bytes readable without blocking, so this returns null only
            // when more than 2,097,152 bytes are already buffered.
            if(is.available() > 1024*1024*2){
            	return bitmap;
            }
            bitmap = BitmapFactory.decodeStream(is);

            // If decoding failed, bitmap is null, the size calls throw, and the catch turns that
            // into a null result.
            if (rotateToPortrait) {
	            int width = bitmap.getWidth();
	            int height = bitmap.getHeight();
	
	            if (width > height) {
	                Matrix matrix = new Matrix();
	                matrix.postRotate(90);
	                
	                // A landscape image turns 90 degrees clockwise, e.g. 800x600 becomes 600x800;
	                // portrait and square images are kept as decoded.
	                bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	            }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    public static void removeFromCache(String url) { if (memoryCache != null) memoryCache.remove(url); }

    public static LruCache<String, Bitmap> getLruCache() {
        return memoryCache != null ? memoryCache.lruCache : null;
    }
    
    @Override
    public String getUrl() {
    	return this.url;
    }
    
}
