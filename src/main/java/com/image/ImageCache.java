/*
 * Keeps bitmaps in a two-level cache keyed by URL: an in-memory LruCache bounded by bitmap byte
 * size to one eighth of the heap limit, and PNG files in a directory on external storage when it
 * is mounted, otherwise in the app cache directory. get checks memory, then disk, and promotes a
 * disk hit into memory; put stores in memory at once and queues the disk write on a single
 * background thread. URLs are mapped through toCacheKey, which yields both the memory key and the
 * filename.
 */
package com.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.util.LruCache;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片的内存与磁盘缓存的辅助类
 *
 */
public class ImageCache {
	private static final String CACHE_DIR_NAME = "/webimage_cache/";

	public LruCache<String, Bitmap> lruCache;
    private ExecutorService diskExecutor;
    private String cacheDir;
    private boolean diskCacheAvailable = false;

    public ImageCache(Context context) {
        // The budget is in bytes because sizeOf below measures bitmaps in bytes; e.g. a
        // 268,435,456-byte heap limit gives a 33,554,432-byte cache.
        final int memClass = (int)Runtime.getRuntime().maxMemory() / 8;
        lruCache = new LruCache<String, Bitmap>(memClass) {
        	@Override
        	protected void entryRemoved(boolean evicted, String key,
        			Bitmap oldValue, Bitmap newValue) {
        		// LruCache calls this for evictions and for explicit remove or evictAll alike, so
        		// the log line is not limited to a full cache.
        		onCacheFull(evicted,key, oldValue, newValue);
        	}
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Row bytes times height is the pixel buffer size; e.g. a 100x100 ARGB_8888 bitmap
				// counts 40,000 bytes.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
			protected void onCacheFull(boolean evicted, String key,Bitmap oldValue, Bitmap newValue){
				Log.e("full", "cache has  full");
				super.entryRemoved(evicted, key, oldValue, newValue);
			}
        };

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = Environment.getExternalStorageDirectory().getPath() + "/ExampleShop/cache/image/";
            
        } else {
            cacheDir = context.getCacheDir().getAbsolutePath() + CACHE_DIR_NAME;
        }
        File dir = new File(cacheDir);
        dir.mkdirs();
        // When the directory does not exist after mkdirs, disk reads and writes are skipped and
        // only memory caching works.
        diskCacheAvailable = dir.exists();

        // A single thread runs disk writes one at a time in submission order, off the caller's
        // thread.
        diskExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * 先确定内存缓存，然后确定磁盘缓存
     */
    public Bitmap get(String url) {
        Bitmap bitmap = getFromMemory(url);
        if (bitmap == null) {
            bitmap = readFromDisk(url);
            if (bitmap != null) {
                // Promoting a disk hit means the next get for the same URL is served from memory.
                putInMemory(url, bitmap);
            }
        }
        return bitmap;
    }

    /**
     * 加一个bitmap入缓存
     */
    public void put(final String url, final Bitmap bitmap) {
        putInMemory(url, bitmap);
        // The file is written later on the executor, so if the memory entry is evicted before that
        // write finishes, a get can miss both levels.
        writeToDisk(url, bitmap);
    }

    /**
     * 删除一个缓存
     */
    public void remove(String url) {
        if (url != null) {
            // The same escaped key serves as memory key and filename, so one conversion removes
            // both copies.
            lruCache.remove(toCacheKey(url));
            File f = new File(cacheDir, toCacheKey(url));
            if (f.exists() && f.isFile()) {
                f.delete();
            }
        }
    }

    /**
     * 清所有内存缓存、磁盘缓存
     */
    public void clear() {
        lruCache.evictAll();
        File f = new File(cacheDir);
        if (f.exists() && f.isDirectory()) {
	        for (File tmp : f.listFiles()) {
	            if (tmp.exists() && tmp.isFile()) {
	                tmp.delete();
	            }
	        }
        }
    }

    private void writeToDisk(final String rawUrl, final Bitmap bitmap) {
        diskExecutor.execute(new Runnable() {
            @Override
            public void run() {
            		// The flag is read when the task runs, not when it is queued.
            		if (diskCacheAvailable) {
            			BufferedOutputStream bos = null;
            			try {
                            bos = new BufferedOutputStream(
                                new FileOutputStream(new File(cacheDir, toCacheKey(rawUrl))), 2 * 1024);
                            // PNG output is lossless, so the quality argument 90 has no effect.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 90, bos);
            			} catch (FileNotFoundException fnfe) {
            				fnfe.printStackTrace();
            			} finally {
            				if (bos != null) {
            					try {
            						// Errors while flushing or closing are ignored.
            						bos.flush();
            						bos.close();
            					} catch (IOException ioe) {
            					}
            				}
            			}
            		}
            }
        });
    }

    public void putInMemory(String url, Bitmap bitmap) {
    	// Keeps an existing entry instead of replacing it.
    	if (getFromMemory(url) == null) {
    		lruCache.put(toCacheKey(url), bitmap);
    	}
    }

    public Bitmap getFromMemory(String url) {
        return lruCache.get(toCacheKey(url));
    }

    public Bitmap removeFromMemory(String url) {
        return lruCache.remove(toCacheKey(url));
    }

    private Bitmap readFromDisk(String url) {
        Bitmap bmp = null;
        if (diskCacheAvailable) {
            String path = diskPathFor(url);
            File file = new File(path);
            if (file.exists() && file.canRead()) {
            	InputStream is = null;
            	try {
            		BitmapFactory.Options options = new BitmapFactory.Options();  
            		// RGB_565 uses two bytes per pixel, so disk hits take half the memory of
            		// ARGB_8888 but carry no alpha.
            		options.inPreferredConfig = Bitmap.Config.RGB_565;  
            		options.inInputShareable = true;  
            		options.inPurgeable = true;  
            		is = new FileInputStream(file);
	                bmp = BitmapFactory.decodeStream(is, null, options);
            	} catch (Exception e) {
            	} finally {
            		try {
            			is.close();
            		} catch (Exception e1) {
            		}
            	}
            }
        }

        return bmp;
    }

    private String diskPathFor(String url) {
        return cacheDir + toCacheKey(url);
    }

    private String toCacheKey(String url) {
        if (url == null) {
            // Because of this check, every public method taking a URL throws on null except
            // remove, which tests for null first.
            throw new RuntimeException("Null url passed in");
        }
        StringBuilder key = new StringBuilder(url.length());
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if ("+.:/,%?&=".indexOf(c) >= 0) {
                key.append(String.format("+%02X", (int) c));
            } else {
                key.append(c);
            }
        }
        return key.toString();
    }

    public static int calculateInSampleSize(
            BitmapFactory.Options options, int width, int height) {
        final int initialSize = computeSampleSize(options, width, height);
        int inSampleSize;

        // E.g. an initial size of 5 rounds up to 8, and 12 rounds up to 16.
        if (initialSize <= 8) {
            // Round up to the next power of 2
            inSampleSize = 1;
            while (inSampleSize < initialSize) {
                inSampleSize <<= 1;
            }
        } else {
            // Round up to the next multiple of 8
            inSampleSize = (initialSize + 7) / 8 * 8;
        }

        return inSampleSize;
    }
    
    private static int computeSampleSize(BitmapFactory.Options options, int maxReqWidth, int maxReqHeight)
	{
		// maxReqHeight acts as a pixel-count budget under the square root, maxReqWidth divides
		// both dimensions, and -1 disables either limit.
		final double oriWidth = options.outWidth, oriHeight = options.outHeight;

		// Calculate mix ratio
		final int mixRatio = maxReqHeight == -1 ? 1 : (int) Math.ceil(Math.sqrt(oriWidth * oriHeight / maxReqHeight));
		// Calculate max ratio
		final int maxRatio = maxReqWidth == -1
						? 128
						: (int) Math.min(Math.floor(oriWidth / maxReqWidth), Math.floor(oriHeight / maxReqWidth));

		// Trace: a 2000x1000 image with width 500 and height 500000 gives mixRatio ceil(sqrt(4)) =
		// 2 and maxRatio min(4, 2) = 2, so 2 is returned; when maxRatio is smaller, mixRatio wins.
		int inSampleSize = mixRatio;
		if (maxRatio >= mixRatio)
		{
			if (maxReqHeight == -1 && maxReqWidth == -1)
				inSampleSize = 1;
			else if (maxReqWidth != -1)
				inSampleSize = maxRatio;
		}
		return inSampleSize;
	}
}
