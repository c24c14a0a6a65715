/*
 * Blurs bitmaps through a native routine. The static block loads the blur library when the class
 * is first initialized, so it is loaded before getInstance returns. blur copies the input into a
 * mutable ARGB_8888 bitmap and hands that copy to the native function, using one thread per
 * available processor.
 */
package com.calmebex.market.effects.blur;

import android.graphics.Bitmap;

public class NativeBlurProcess {
    private static final boolean DEBUG = false;
    private static final String TAG = "NativeBlurProcess";

    static {
        System.loadLibrary("blur");
    }

    private NativeBlurProcess() {

    }

    private static NativeBlurProcess sInstance = null;

    /**
     * Lazily creates the single instance and checks again inside the lock so a caller that waited
     * does not build a second one.
     */
    public static NativeBlurProcess getInstance() {

        if (sInstance == null) {
            synchronized (NativeBlurProcess.class) {
                if (sInstance == null) {
                    sInstance = new NativeBlurProcess();
                }
            }
        }

        return sInstance;
    }

    private static final int CPU_COUNT = Runtime.getRuntime()
            .availableProcessors();

    private static native void functionToBlur(Bitmap bitmapOut, int radius,
                                              int threadCount);

    // 在副本上进行原生模糊处理，原图不变
    public Bitmap blur(Bitmap original, float radius) {
        Bitmap bitmap = original.copy(Bitmap.Config.ARGB_8888, true);

        // The float radius is truncated to int, e.g. 7.9 becomes 7.
        functionToBlur(bitmap,(int) radius, CPU_COUNT);

        return bitmap;
    }
}
