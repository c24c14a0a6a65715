/*
 * Overlays an animated particle effect on the home screen, using a transparent SurfaceView drawn
 * above the window. setEffectData supplies the params and a resource to recycle. When the surface
 * first gets a size, a GoldIngotEffect is built on the UI thread through EffectFactory, set to 100
 * fps and started. The effect hands each rendered frame back through onBitmapReady and its result
 * through onFinish, and surface creation is reported to the params listener. When the surface is
 * destroyed, the effect is destroyed and the recyclable resource is recycled.
 */
package com.calmebex.market.home.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.calmebex.market.home.view.effect.BaseEffect;
import com.calmebex.market.home.view.effect.EffectFactory;
import com.calmebex.market.home.view.effect.GoldIngotEffect;
import com.calmebex.market.home.view.effect.IEffect;
import com.calmebex.market.home.view.effect.IEffectFactory;
import com.calmebex.market.home.view.effect.download.HomeEffectDownloader;
import com.fresco.util.Recyclable;

import java.util.List;

/**
 * 首页特效层
 *
 */
public class HomeEffectMaskView extends SurfaceView implements SurfaceHolder.Callback, BaseEffect.ICallback {
    private static final boolean DEBUG = false;
    /**
     * Taken from getHolder once in the constructor; every frame is locked and posted through it.
     */
    private final SurfaceHolder holder;
    /**
     * Starts as an empty instance with a null listener, so the callbacks below can read it before
     * setEffectData replaces it.
     */
    private EffectParams effectParams = new EffectParams();
    /**
     * Null until the first posted surfaceChanged task creates it; start, pause, setFPS and stop do
     * nothing while it is null.
     */
    private IEffect effect;
    /**
     * Recycled when the surface is destroyed; it may stay null, which that step checks.
     */
    private Recyclable recyclableRes;

    public HomeEffectMaskView(Context context) {
        this(context, null);
    }

    public HomeEffectMaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeEffectMaskView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Puts the surface above the window, and the translucent format set below lets fully
        // cleared pixels show the home UI underneath.
        setZOrderOnTop(true);
        holder = getHolder();
        holder.setFormat(PixelFormat.TRANSLUCENT);
        holder.addCallback(this);
    }

    /**
     * Has effect only if called before the posted surfaceChanged task runs, because the params are
     * handed to the effect when it is created; null params make that task skip creation.
     */
    public void setEffectData(final EffectParams effectParams, Recyclable recyclableRes) {
        this.effectParams = effectParams;
        this.recyclableRes = recyclableRes;
    }

    private <T extends IEffect> IEffect createEffect(IEffectFactory<T> factory, Class<T> cls, Context context, int w, int h, BaseEffect.ICallback callback, final EffectParams effectParams) {
        return factory.create(cls, context, w, h, callback, effectParams);
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        try {
            if (bitmap == null) return;
            Canvas canvas = holder.lockCanvas();
            try {
                // CLEAR wipes the previous frame to full transparency, so frames do not pile up on
                // each other; the bitmap is then drawn unscaled at the top-left corner.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                canvas.drawBitmap(bitmap, 0, 0, null);
            } finally {
                // In finally so the canvas is posted even if drawing throws; any exception from
                // locking, drawing or posting is swallowed by the outer catch, and that frame is
                // dropped.
                holder.unlockCanvasAndPost(canvas);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 停止特效的发射.
     */
    public void updateEffect() {
        if (effect != null) {
            effect.stopEmitting();
        }
    }

    //call back

    @Override
    public void onFinish(Object value) {
        // Relays the effect's finish value, which is dropped when no listener is set.
        if (effectParams.listener != null) {
            effectParams.listener.onDataReceived(value);
        }
    }

    //surface callback

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        // Only signals readiness; the effect is created in surfaceChanged, which has the width and
        // height.
        if (effectParams.listener != null) {
            effectParams.listener.onSurfaceReady();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, final int width, final int height) {
        // Posted so creation runs on the UI thread after this callback returns. Because effect
        // stays set after creation, later size changes keep the first effect and its original
        // width and height.
        this.post(new Runnable() {
            @Override
            public void run() {
                if (HomeEffectMaskView.this.effectParams != null && effect == null) {
                    effect = createEffect(new EffectFactory(), GoldIngotEffect.class, getContext(), width, height, HomeEffectMaskView.this, effectParams);
                    // Order matters: setFPS and start do nothing until effect is assigned on the
                    // line above.
                    setFPS(100);
                    start();
                }
            }
        });
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Also posted, so if both tasks are queued it runs after the surfaceChanged task and
        // destroys the effect that task created.
        this.post(new Runnable() {
            @Override
            public void run() {
                if (effect != null) {
                    effect.destroy();
                }
                if (recyclableRes != null) {
                    recyclableRes.recycle();
                }
            }
        });

    }

    private long frameCount;

    private long fpsStartTime;

    private void recordFps(long currentTimeStamp, String tag, boolean enabled) {
        if (enabled) {
            if (0 == fpsStartTime) {
                fpsStartTime = currentTimeStamp;
            }
            if (System.currentTimeMillis() <= fpsStartTime + 10000) {
                frameCount++;
            } else {
                Log.d(tag, "FPS on Average = " + (float) frameCount / 10.0f);
                // reset
                fpsStartTime = 0;
                frameCount = 0;
            }
        }
    }

    private boolean hasEffect() {
        return effect != null;
    }

    /**
     * Forwarded to the effect; like pause, setFPS and stop, it does nothing before surfaceChanged
     * has created one.
     */
    public void start() {
        if (hasEffect()) {
            effect.start();
        }
    }

    public void pause() {
        if (hasEffect()) {
            effect.pause();
        }
    }

    public void setFPS(int fps) {
        if (hasEffect()) {
            effect.setFPS(fps);
        }
    }

    public void stop() {
        if (hasEffect()) {
            effect.stop();
        }
    }

    public interface EffectListener {
        /**
         * callback when surface ready
         */
        void onSurfaceReady();

        /**
         * 数据接收
         */
        void onDataReceived(Object value);
    }

    /**
     * Plain holder handed to the effect factory; the listener may be null, and every use in this
     * view checks for that.
     */
    public static final class EffectParams {
        public int time;
        public int num;
        public float speed;
        public EffectListener listener;
        public List<HomeEffectDownloader.TaggedBitmap> bitmaps;
    }

}
