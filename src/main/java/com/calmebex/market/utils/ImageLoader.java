/*
 * Loads local image files into ImageViews off the UI thread, downsampling each to the view's size,
 * optionally rotating it and optionally keeping it in an in-memory LRU cache. A shared instance
 * runs a looper thread that takes one message per queued request, hands the next task from
 * taskQueue to a fixed thread pool and then waits on threadSemaphore, so surplus requests stay
 * queued where loadOrder picks the next one. Results go back through mHandler, which shows a
 * bitmap only if the view's tag still names its path.
 */
package com.calmebex.market.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

public class ImageLoader {
    /**
     * 图片缓存
     */
    private LruCache<String, Bitmap> bitmapCache  ;

    /**
     * 线程池
     */
    private ExecutorService threadPool;
    /**
     * 队列的调度方式
     */
    public static enum Type
    {
        FIFO, LIFO;
    }
    private Type loadOrder = Type.LIFO;
    /**
     * 任务队列
     */
    private LinkedList<Runnable> taskQueue;
    /**
     * 后台轮询线程
     */
    private Thread pollingThread;

    private Handler pollingHandler;
    /**
     * UI线程中的Handler
     */
    private Handler mHandler;
    /**
     * Starts with no permits and is released once pollingHandler exists, so addTask can wait
     * instead of posting to a null handler.
     */
    private volatile Semaphore  mSemaphore  = new Semaphore(0);
    /**
     * Holds threadCount permits: the looper takes one after each submission and every task returns
     * one in its finally block, so submissions cannot run far ahead of finished loads.
     */
    private volatile Semaphore threadSemaphore;

    private static ImageLoader mInstance;
    public static ImageLoader getInstance()    {
        if (mInstance == null) {
            synchronized (ImageLoader.class) {
                if (mInstance == null) {
                    mInstance = new ImageLoader(1, Type.LIFO);
                }
            }
        }
        return mInstance;
    }

    private ImageLoader(int threadCount, Type type)   {
        init(threadCount,type);
    }

    /**
     * The arguments apply only if no instance exists yet; otherwise the existing instance is
     * returned and they are ignored.
     */
    public static ImageLoader getInstance(int threadCount, Type type)   {
        if (mInstance == null)  {
            synchronized (ImageLoader.class)    {
                if (mInstance == null)  {
                    mInstance = new ImageLoader(threadCount, type);
                }
            }
        }
        return mInstance;
    }

    private void init(int threadCount,Type type) {
        //后台轮询线程
        pollingThread = new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                pollingHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // Runs once per addTask message: submits one task, then blocks this looper
                        // until a permit is free, which also delays later messages. With
                        // threadCount 1, the first message submits A and takes the only permit;
                        // the second submits B and waits until A releases it.
                        threadPool.execute(nextTask());
                        try {
                            threadSemaphore.acquire();
                        } catch (InterruptedException e) {
                        }
                    }
                };
                mSemaphore.release();
                Looper.loop();
            }
        };
        pollingThread.start();

        long maxMemory = Runtime.getRuntime().maxMemory();
        // Budget in bytes is one twelfth of the maximum heap, e.g. 192 MB gives 16 MB; sizeOf
        // counts bytes too, so a 1000 by 1000 ARGB_8888 bitmap costs 4,000,000.
        int cacheSize = (int) (maxMemory / 12);
        bitmapCache = new LruCache<String, Bitmap>(cacheSize)    {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
        threadPool = Executors.newFixedThreadPool(threadCount);
        threadSemaphore = new Semaphore(threadCount);
        taskQueue = new LinkedList<>();
        if (type == null)   {
            type = Type.LIFO;
        }
        loadOrder = type;

        if (mHandler == null)   {
            // The no-argument Handler binds to the Looper of the thread that first creates the
            // instance, so that first call must be on the UI thread for setImageBitmap to run
            // there.
            mHandler = new Handler()    {
                @Override
                public void handleMessage(Message msg) {
                    LoadResult resultese = (LoadResult) msg.obj;
                    ImageView imageView = resultese.imageView;
                    Bitmap bitmap = resultese.bitmap;
                    String path = resultese.path;
                    // Drops stale results: if the view was given another path after this load
                    // began, its tag no longer matches.
                    if (imageView.getTag().toString().equals(path)) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            };
        }

    }

    /**
     * Expects map keys path and rotation; the cache is keyed by path alone. A hit is still posted
     * through mHandler; a miss loads and caches the result.
     */
    public void displayImage(Map<String, String> vo, ImageView imageView)    {
        imageView.setTag(vo.get("path"));
        Bitmap bitmap = getBitmapFromCache(vo.get("path"));
        if (bitmap != null) {
            LoadResult resulty = new LoadResult();
            resulty.bitmap = bitmap;
            resulty.imageView = imageView;
            resulty.path = vo.get("path");
            Message message = Message.obtain();
            message.obj = resulty;
            mHandler.sendMessage(message);
        } else {
            loadImage(vo.get("path"), vo.get("rotation"), imageView,true);
        }
    }

    /**
     * Decodes from the file every time and never stores the result in the cache.
     */
    public void displayImageNoCache(Map<String, String> vo,ImageView imageView){
        imageView.setTag(vo.get("path"));
        loadImage(vo.get("path"), vo.get("rotation"), imageView,false);
    }

    public void displayImage(String path, ImageView imageView) {
        imageView.setTag(path);
        loadImage(path,"0", imageView,false);
    }
    /**
     * Runs on a pool thread; the finally returns the permit even when decoding throws, or the
     * looper would stay blocked. A failed decode gives a null bitmap, which is not cached but is
     * still posted, clearing the view.
     */
    private void loadImage(final String path, final String rotation, final ImageView mImageView,final boolean cache) {
        addTask(new Runnable() {
            @Override
            public void run() {
                try {
                ImageSize imageSize = computeImageSize(mImageView);
                int reqWidth = imageSize.width;
                int reqHeight = imageSize.height;
                Bitmap bm = decodeSampledBitmap(path,rotation, reqWidth, reqHeight);
                if(cache) {
                    addBitmapToCache(path, bm);
                }
                LoadResult resultse = new LoadResult();
                resultse.bitmap =bm;
                resultse.imageView =mImageView;
                resultse.path =path;
                Message message = Message.obtain();
                message.obj = resultse;
                mHandler.sendMessage(message);
                } finally {
                    threadSemaphore.release();
                }
            }
        });
    }

    /**
     * Shares the instance lock with nextTask so queue changes do not interleave; one message is
     * posted per task, so nextTask never meets an empty queue.
     */
    private synchronized void addTask(Runnable runnable)    {
        try {
            if (pollingHandler == null)
                mSemaphore.acquire();
        } catch (InterruptedException e) {
        }
        taskQueue.add(runnable);
        pollingHandler.sendEmptyMessage(0x110);
    }

    private synchronized Runnable nextTask()    {
        if (loadOrder == Type.FIFO) {
            return taskQueue.removeFirst();
        } else if (loadOrder == Type.LIFO)  {
            return taskQueue.removeLast();
        }
        return null;
    }
    private class ImageSize {
        int width;
        int height;
    }
    /**
     * Each side takes the first positive value from measured size (skipped for WRAP_CONTENT),
     * layout size, the view's maximum, then screen size. An unlaid MATCH_PARENT view with no
     * maximum gets 0, -1, 0, and ends at the screen width.
     */
    private ImageSize computeImageSize(ImageView imageView) {

        ImageSize imageSize = new ImageSize();
        int width = 0;
        int height = 0;

        DisplayMetrics displayMetrics = imageView.getContext().getResources().getDisplayMetrics();

        final ViewGroup.LayoutParams params = imageView.getLayoutParams();

        if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT)  {
            width = 0;
        } else {
            width = imageView.getWidth();
        }
        if (width <= 0) width = params.width;
        if (width <= 0) width = getImageViewMaxField(imageView, "mMaxWidth");
        if (width <= 0) width = displayMetrics.widthPixels;

        if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            height = 0;
        } else {
            height = imageView.getHeight();
        }
        if (height <= 0) height = params.height;
        if (height <= 0) height = getImageViewMaxField(imageView, "mMaxHeight");
        if (height <= 0) height = displayMetrics.heightPixels;

        imageSize.width = width;
        imageSize.height = height;
        return imageSize;
    }
    private Bitmap getBitmapFromCache(String key)   {
        return bitmapCache.get(key);
    }

    private void addBitmapToCache(String key, Bitmap bitmap)    {
        // Only the first bitmap for a key is kept, and null bitmaps are skipped.
        if (getBitmapFromCache(key) == null)    {
            if (bitmap != null) {
                bitmapCache.put(key, bitmap);
            }
        }
    }

    public void removeBitmapFromCache(String key) {
        if (key != null) {
            if (getBitmapFromCache(key) != null) {
                bitmapCache.remove(key);
            }
        }
    }

    /**
     * For 90 or 270 the image height is compared with the requested width and vice versa, since
     * rotation swaps them; sampling grows only when both sides exceed the target. 4000 by 3000
     * against 1080 by 1920 gives round(3.70)=4 and round(1.56)=2, so 4; at rotation 90,
     * round(2.78)=3 and round(2.08)=2, so 3. A non-numeric rotation counts as 0.
     */
    private int calculateInSampleSize(BitmapFactory.Options options,String rotation, int reqWidth, int reqHeight) {
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;
        int rotaNew=0;
        try {
            rotaNew = Integer.parseInt(rotation);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(rotaNew==90  || rotaNew==270) {
            if ( height > reqWidth && width > reqHeight) {
                int widthRadio = Math.round(height * 1.0f / reqWidth);
                int heightRadio = Math.round(width * 1.0f / reqHeight);
                inSampleSize = Math.max(widthRadio, heightRadio);
            }
        }else{
            if (width > reqWidth && height > reqHeight) {
                int widthRadio = Math.round(width * 1.0f / reqWidth);
                int heightRadio = Math.round(height * 1.0f / reqHeight);
                inSampleSize = Math.max(widthRadio, heightRadio);
            }
        }
        return inSampleSize;
    }
    private Bitmap decodeSampledBitmap(String pathName,String rotation,int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the dimensions into options without allocating pixels; the second
        // decodes with the chosen inSampleSize.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);

        options.inSampleSize = calculateInSampleSize(options,rotation, reqWidth, reqHeight);
        int degree =0;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);

        try {
           degree = Integer.parseInt(rotation);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only positive degrees rotate; a null bitmap from a failed decode is returned unchanged.
        if(degree>0 && bitmap != null){
           bitmap = rotateBitmap(degree, bitmap);
        }

        return bitmap;
    }

    /**
     * 旋转Bitmap
     *
     * @param angle
     * @param bitmap
     * @return Bitmap
     */
    public Bitmap rotateBitmap(int angle, Bitmap bitmap) {

        // Returns a new filtered bitmap; at 90 or 270 its width and height are swapped.
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Maps the EXIF orientation tag to 90, 180 or 270; flipped orientations and read errors give
     * 0.
     */
    public int readImageDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation)    {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    private class LoadResult    {
        ImageView imageView;
        Bitmap bitmap;
        String path;
    }

    /**
     * Reads a private ImageView field by reflection; failures, non-positive values and
     * Integer.MAX_VALUE all give 0, so an unset maximum sends computeImageSize on to the screen
     * size.
     */
    private static int getImageViewMaxField(Object object, String fieldName)   {
        int value = 0;
        try {
            Field field = ImageView.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            int fieldValue = (Integer) field.get(object);
            if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
                value = fieldValue;
            }
        } catch (Exception e) {
        }
        return value;
    }
}
