/*
 * Base for frame-based effects that draw into bitmaps supplied by an Engine and pass finished
 * frames on to an ICallback. The constructor creates the Engine, which allocates its buffers at
 * width by height and then calls back into drawFrame from its drawing thread and into onFrameReady
 * from its delivery thread. drawFrame clears each buffer before the subclass draws into it, and
 * start, pause and stop are forwarded to the Engine.
 */
package com.calmebex.market.home.view.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;

import com.calmebex.market.home.view.HomeEffectMaskView;

public abstract class BaseEffect implements Engine.ICallback, IEffect {

    private final Canvas canvas = new Canvas();
    private final Camera camera = new Camera();
    private final Context mContext;
    /**
     * fps stays 0 until setFPS is called.
     */
    private int mWidth, mHeight, fps;
    private final ICallback callback;

    private Engine engine;
    private HomeEffectMaskView.EffectParams maskConfig;

    public BaseEffect(Context context, int w, int h, ICallback callback, HomeEffectMaskView.EffectParams maskConfig) {
        this.mContext = context;
        this.mWidth = w;
        this.mHeight = h;
        this.callback = callback;
        this.maskConfig = maskConfig;

        engine = new Engine(w, h, this);

        // Adds anti-aliasing and bitmap filtering to every paint used on this reused canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
    }

    @Override
    public void onFrameReady(Bitmap bitmap) {
        if (null != callback && null != bitmap) {
            // Recycled bitmaps are skipped, because Engine recycles its buffers once both of its
            // loops have ended.
            if (!bitmap.isRecycled()) {
                callback.onBitmapReady(bitmap);
            }
        }
    }

    @Override
    public void drawFrame(Bitmap bitmap) {
        if (null != bitmap) {
            if (!bitmap.isRecycled()) {
                canvas.setBitmap(bitmap);
                // Each buffer is reused every third frame, so its old content must be cleared to
                // transparent before drawing.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                draw(canvas);
            }
        }
    }

    @Override
    public void stop() {
        engine.stop();
    }

    @Override
    public void start() {
        engine.start();
    }

    @Override
    public void pause() {
        engine.pause();
    }

    @Override
    public void destroy() {
        // Only stops the engine; subclasses release their own resources after calling this.
        engine.stop();
    }

    @Override
    public void stopEmitting() {
    }

    @Override
    public void onFinish(Object data) {
        if (callback != null) {
            callback.onFinish(data);
        }
    }

    @Override
    public void setFPS(int fps) {
        // Clamps the rate to 30–100 and rounds the interval. For example, 60 fps gives 17 ms, and
        // 200 fps is clamped to 100 and gives 10 ms, the smallest interval the engine accepts.
        this.fps = Math.max(30, Math.min(fps, 100));
        engine.setFrameInterval((int) (1000f / this.fps + 0.5f));
    }

    public int getFps() {
        return fps;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getWidth() {
        return mWidth;
    }

    protected Context getContext() {
        return mContext;
    }

    protected Camera getCamera() {
        return camera;
    }

    public HomeEffectMaskView.EffectParams getMaskConfig() {
        return maskConfig;
    }

    public interface ICallback {
        void onFinish(Object data);

        void onBitmapReady(Bitmap bitmap);
    }
}
