/*
 * Loads images from file paths into ImageViews off the calling thread, scales each bitmap down
 * toward the view's size, rotates it by a caller-given angle and can keep it in a byte-bounded
 * LruCache. addTask queues each request as a Runnable and sends one message to a background Looper
 * thread, which takes a task from the queue (newest first under LIFO, oldest under FIFO) and hands
 * it to a fixed thread pool. mThreadSemaphore limits running tasks: the looper thread blocks after
 * each dispatch until a task releases a permit in its finally block. Results are posted to
 * mHandler, which sets the bitmap only if the view's tag still equals the path.
 */
package com.calmebex.moumou.utils;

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

/**
 * 图片的加载工具类
 * 1.可以对图片进行自动的大小适配（根据imageView的大小，对加载的图片进行自动的缩放）
 * 2.对图片进行Lru Cache缓存，避免重复的创建释放
 */
public class MMImageLoader {
    /**
     * Keyed by file path; capacity is counted in bytes through sizeOf below.
     */
    private LruCache<String, Bitmap> mMemoryCache;
    /**
     * Whichever getInstance overload runs first fixes the thread count and queue order for the
     * life of this instance.
     */
    private static MMImageLoader sInstance;
    /**
     * 任务队列
     */
    private LinkedList<Runnable> mTaskQueue;

    /**
     * 后台轮询的线程
     */
    private Thread mPoolThread;
    /**
     * Stays null until mPoolThread has run its setup, which is why addTask may wait on mSemaphore
     * first.
     */
    private Handler mPoolThreadHandler;

    /**
     * Starts with no permits and gets one once mPoolThreadHandler exists, so an early addTask
     * blocks until the handler is ready.
     */
    private volatile Semaphore mSemaphore = new Semaphore(0);
    /**
     * Holds threadCount permits, one per task allowed to run at once; the looper thread takes one
     * after each dispatch and the task gives it back when done.
     */
    private volatile Semaphore mThreadSemaphore;


    private Handler mHandler;
    public enum Type {
        FIFO, LIFO
    }
    /**
     * Which end of mTaskQueue getTask takes from; LIFO serves the most recent request first.
     */
    private Type mTaskType = Type.LIFO;

    private ExecutorService mExecutor;


    private MMImageLoader(int threadCount, Type type) {
        initialize(threadCount, type);
    }

    /**
     * Creates the instance lazily with one worker and LIFO order; later calls return the same
     * instance even if the other overload created it.
     */
    public static MMImageLoader getInstance() {
        if (sInstance == null) {
            synchronized (MMImageLoader.class) {
                if (sInstance == null) {
                    sInstance = new MMImageLoader(1, Type.LIFO);
                }
            }
        }
        return sInstance;
    }

    private void initialize(int threadCount, Type type) {
        // 初始化mPoolThread.初始化后台轮询线程
        mPoolThread = new Thread() {
            @Override
            public void run() {
                // prepare must run before the Handler is built so that handleMessage runs on this
                // background thread.
                Looper.prepare();
                mPoolThreadHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // Each message dispatches one queued task; addTask sends one message per
                        // task, so messages and queued tasks stay matched.
                        mExecutor.execute(getTask());
                        try {
                            // Blocks this looper until a pool slot frees, so later messages wait
                            // in its queue and the task picked is chosen when a slot opens, not
                            // when the request arrived.
                            mThreadSemaphore.acquire();
                        } catch (InterruptedException e) {
                        }
                    }
                };
                // 释放一个信号量
                mSemaphore.release();
                // Runs the message loop on this thread; nothing here quits it.
                Looper.loop();
            }
        };
        mPoolThread.start();

        // 初始化图片内存缓存
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // One twelfth of the heap limit in bytes; for example a 201326592-byte limit gives a
        // 16777216-byte cache.
        int cacheSize = maxMemory / 12;
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Counts each entry by its pixel bytes so the limit above is in bytes; a 1000x800
                // ARGB_8888 bitmap has 4000 bytes per row and counts as 3200000.
                return value.getRowBytes() * value.getHeight();
            }
        };



        // 创建线程池
        mExecutor = Executors.newFixedThreadPool(threadCount);
        // The permit count equals the pool size, so at most threadCount loads run at the same
        // time.
        mThreadSemaphore = new Semaphore(threadCount);
        mTaskQueue = new LinkedList<Runnable>();
        // A null type falls back to LIFO.
        mTaskType = type == null ? Type.LIFO : type;
        // Built with no explicit looper, so results are delivered on the thread that creates this
        // instance, which must have a looper.
        if(mHandler == null) {
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    LoadResult result = (LoadResult) msg.obj;
                    ImageView imageView = result.imageView;
                    Bitmap bitmap = result.bitmap;
                    String path = result.path;

                    // 将path与getTag存储路径进行比较
                    if (imageView.getTag().toString().equals(path)) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            };
        }
    }

    /**
     * 根据path为imageView设置图片
     *
     * @param info 包含path和rotation
     * @param imageView
     */
    public void displayImage(Map<String, String> info,ImageView imageView) {

        //set tag
        imageView.setTag(info.get("path"));
        // Cache hits are still posted through mHandler instead of set directly, so they arrive on
        // mHandler's thread and pass the same tag check.
        Bitmap bm = getBitmapFromCache(info.get("path"));
        if (bm != null) {
            LoadResult result = new LoadResult();
            result.bitmap = bm;
            result.imageView = imageView;
            result.path = info.get("path");
            Message message = Message.obtain();
            message.obj = result;
            mHandler.sendMessage(message);
        } else {
            // Misses are decoded in the background and stored in the cache afterwards.
            loadBitmapAsync(info.get("path"), info.get("rotation"), imageView, true);
        }

    }

    /**
     * Always decodes from the file, neither reading nor filling the cache.
     */
    public void displayImageNoCache(Map<String, String> info,ImageView imageView) {

        //set tag
        imageView.setTag(info.get("path"));
        loadBitmapAsync(info.get("path"),info.get("rotation"), imageView,false);

    }

    /**
     * Takes a bare path with rotation "0", so the bitmap is not rotated, and the result is not
     * cached.
     */
    public void displayImage(String info,ImageView imageView) {

        //set tag
        imageView.setTag(info);
        loadBitmapAsync(info,"0", imageView,false);

    }

    private void loadBitmapAsync(final String path, final String rotation, final ImageView imageView, final boolean cache) {
        addTask(new Runnable() {
            @Override
            public void run() {
                // The finally block returns the mThreadSemaphore permit even if decoding throws;
                // without it the looper thread would stop dispatching once all permits were lost.
                try {
                //加载图片
                // 图片的压缩
                // 1、获得图片需要显示的大小
                ImageSize imageSize = computeImageSize(imageView);
                int reqWidth = imageSize.width;
                int reqHeight = imageSize.height;
                // 2、压缩图片
                Bitmap bitmap = decodeSampledBitmap(path, rotation,reqWidth, reqHeight);
                // 3、把图片加入到缓存
                if (cache) {
                    // Only stored if non-null and not already cached for this path; see
                    // addBitmapToCache.
                    addBitmapToCache(path, bitmap);
                }
                LoadResult result = new LoadResult();
                 result.bitmap = bitmap;
                result.imageView = imageView;
                result.path = path;
                Message message = Message.obtain();
                message.obj = result;
                // A failed decode still posts a null bitmap, which clears the view's image if its
                // tag still matches.
                mHandler.sendMessage(message);

                } finally {
                mThreadSemaphore.release();
                }
            }
        });
    }

    /**
     * Synchronized with getTask so the queue is never changed by two threads at once. The single
     * mSemaphore permit is released only once and never returned, so only the first caller that
     * finds the handler null waits for it.
     */
    private synchronized void addTask(Runnable runnable) {
        try {
            // 请求一个信号量，防止mPoolThreadHandler为null
            if (mPoolThreadHandler == null)
                mSemaphore.acquire();
        } catch (InterruptedException e) {
        }
        mTaskQueue.add(runnable);
        // One message per queued task; the handler does not read the message's what value.
        mPoolThreadHandler.sendEmptyMessage(0x110);
    }

    /**
     * Takes from the head under FIFO and the tail under LIFO; since mTaskType is never null, the
     * final return of null is not reached.
     */
    private synchronized Runnable getTask() {
        if (mTaskType == Type.FIFO) {
            return mTaskQueue.removeFirst();
        } else if (mTaskType == Type.LIFO) {
            return mTaskQueue.removeLast();
        }
        return null;
    }

    /**
     * Same lazy creation as getInstance(), but the given settings apply only if no instance exists
     * yet.
     */
    public static MMImageLoader getInstance(int threadCount, Type type) {

        if (sInstance == null) {
            synchronized (MMImageLoader.class) {
                if (sInstance == null) {
                    sInstance = new MMImageLoader(threadCount, type);
                }
            }
        }
        return sInstance;
    }

    /**
     * 根据imageView获得适当的压缩的宽和高
     */
    private ImageSize computeImageSize(ImageView imageView) {

        // Tries, in order, the laid-out size (skipped for WRAP_CONTENT), the layout param, the
        // ImageView max size and the screen size, taking the first value above zero. For example,
        // a MATCH_PARENT width before layout gives getWidth 0, then params.width -1, then
        // mMaxWidth, and ends at the screen width if no max is set.
        ImageSize imageSize = new ImageSize();
        DisplayMetrics displayMetrics = imageView.getContext()
                .getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params = imageView.getLayoutParams();

        int width = params.width == ViewGroup.LayoutParams.WRAP_CONTENT ? 0 : imageView
                .getWidth(); // Get actual image width
        if (width <= 0)
            width = params.width; // Get layout width parameter
        if (width <= 0)
            // Check maxWidth parameter
            width = getMaxSizeField(imageView, "mMaxWidth");

        if (width <= 0)
            width = displayMetrics.widthPixels;
        int height = params.height == ViewGroup.LayoutParams.WRAP_CONTENT ? 0 : imageView
                .getHeight(); // Get actual image height
        if (height <= 0)
            height = params.height; // Get layout height parameter
        if (height <= 0)
            // Check maxHeight parameter
            height = getMaxSizeField(imageView, "mMaxHeight");

        if (height <= 0)
            height = displayMetrics.heightPixels;
        imageSize.width = width;
        imageSize.height = height;
        return imageSize;

    }

    /**
     * 从LruCache中获取一张图片，如果不存在就返回null。
     */
    private Bitmap getBitmapFromCache(String key) {
        return mMemoryCache.get(key);
    }

    /**
     * 往LruCache中添加一张图片
     */
    private void addBitmapToCache(String key, Bitmap bitmap) {
        // Does not replace an existing entry for the same path, and skips null bitmaps, which
        // LruCache.put rejects.
        if (getBitmapFromCache(key) == null) {
            if (bitmap != null)
                mMemoryCache.put(key, bitmap);
        }
    }

    public void removeBitmapFromCache(String path){
        // Null paths are ignored; after removal the next displayImage for the path decodes the
        // file again.
        if(path != null) {
            if (getBitmapFromCache(path) != null) {
                mMemoryCache.remove(path);
            }
        }
    }



    // 通过反射读取ImageView的字段值，无效时返回0
    private static int getMaxSizeField(Object target, String fieldName) {
        // Reads the private ImageView field by reflection; values at or below zero,
        // Integer.MAX_VALUE and any reflection failure all yield 0 so the caller moves on to the
        // screen size.
        int fieldValue = 0;
        try {
            Field field = ImageView.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            fieldValue = (Integer) field.get(target);
            if (fieldValue <= 0 || fieldValue >= Integer.MAX_VALUE) fieldValue = 0;
        } catch (Exception e) {
        }
        return fieldValue;
    }

    /**
     * 计算inSampleSize，用于压缩图片
     */
    private int calculateInSampleSize(BitmapFactory.Options options,
                                      String rotation, int reqWidth, int reqHeight) {
        // Stays 1 unless the image is larger than the target in both dimensions; then it is the
        // larger of the two rounded ratios. For example a 4000x3000 image and a 1080x1920 target
        // give round(3.70)=4 and round(1.56)=2, so 4.
        int inSampleSize = 1;
        // 源图片的宽度
        int width = options.outWidth;
        int height = options.outHeight;

        int rotationInt = 0;

        try{
             // A null or non-numeric rotation throws here and is treated as 0 after the stack
             // trace is printed.
             rotationInt = Integer.parseInt(rotation);
        }catch (Exception e){
            e.printStackTrace();
        }
        // After a quarter turn the source height spans the view's width, so the dimensions are
        // swapped before comparing; 4000x3000 at 90 degrees against 1080x1920 gives round(2.78)=3
        // and round(2.08)=2, so 3, which BitmapFactory rounds down to 2.
        if(rotationInt == 90 || rotationInt == 270){
            //reverse
            if (height > reqWidth && width > reqHeight) {
                // 计算出实际宽度和目标宽度的比率
                int widthRatio = Math.round((float) height / (float) reqWidth);
                int heightRatio = Math.round((float) width / (float) reqHeight);
                inSampleSize = Math.max(widthRatio, heightRatio);
            }

        }else {
            if (width > reqWidth && height > reqHeight) {
                // 计算出实际宽度和目标宽度的比率
                int widthRatio = Math.round((float) width / (float) reqWidth);
                int heightRatio = Math.round((float) height / (float) reqHeight);
                inSampleSize = Math.max(widthRatio, heightRatio);
            }
        }
        return inSampleSize;
    }

    /**
     * 根据计算的inSampleSize，得到压缩后图片
     */
    private Bitmap decodeSampledBitmap(String pathName, String rotation,
                                       int reqWidth, int reqHeight) {
        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass fills only outWidth and outHeight and returns no bitmap, so the sample
        // size is chosen before any pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        // 调用上面定义的方法计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options, rotation, reqWidth,
                reqHeight);
        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;

        // Can return null if the file cannot be decoded; the null goes back to the caller
        // unrotated.
        Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);

        int rotationInt = 0;
        try{
            rotationInt = Integer.parseInt(rotation);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Any positive angle rotates, including 180, which the sample size step does not treat
        // specially.
        if(rotationInt > 0 && bitmap != null){

            return rotateBitmap(rotationInt,bitmap);

        }

        return bitmap;
    }

    public Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        // Builds a new filtered bitmap through a rotation matrix; for 90 or 270 its width and
        // height swap. The source bitmap is not recycled here.
        Matrix mtx = new Matrix();
        mtx.postRotate(degree);
        // Rotating Bitmap
        Bitmap rotatedBitMap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), mtx, true);

        return rotatedBitMap;

    }

    public int getExifRotation(String imgPath){
        try
        {
            // Maps the EXIF orientation tag to degrees for use as a rotation value; flipped or
            // transposed orientations, a missing tag and read errors all give 0.
            ExifInterface exif=new ExifInterface(imgPath);
            // 读取图片中相机方向信息
            int ori=exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            int digree=0;
            switch(ori)
            {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    digree =90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    digree =180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    digree =270;
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                    digree = 0;
                    break;
            }
            return digree;
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * 异步加载的结果，交给主线程显示
     */
    private class LoadResult {
        /**
         * Carries the bitmap, its target view and the path it was loaded for, so mHandler can
         * compare the path with the view's tag before showing it.
         */
        Bitmap bitmap;
        ImageView imageView;
        String path;
    }

    private class ImageSize {
        /**
         * Target size in pixels from computeImageSize, used as reqWidth and reqHeight when
         * sampling.
         */
        int width;
        int height;
    }


}
