/*
 * Draws one of four bitmap frames sliding horizontally across the view, cycling frames with an
 * endlessly repeating animation. Bitmaps, paint and animation are created when the view is
 * attached and released when it is detached, so drawing depends on the view being attached.
 * setProgress, called from outside, sets the horizontal position, while the nested
 * HandsomeAnimation advances the frame index and invalidates the view to redraw it.
 */
package com.rt.market.fresh.common.view.ptr;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import lib.res.R;

public class HandsomeView extends View {
    /**
     * Width over height of the first frame, used to scale every frame to the canvas height.
     */
    private float aspectRatio;
    private Rect rect;
    private Paint paint;
    private Bitmap[] frames;
    /**
     * Index into frames of the frame to draw, written by HandsomeAnimation on each animation step.
     */
    private int index;
    private float progress;
    private HandsomeAnimation animation;

    public HandsomeView(Context context) {
        super(context);
    }

    public HandsomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Decodes the frames and builds the paint and animation; runs on every attach because
     * detaching recycles the bitmaps and drops the animation.
     */
    private void init() {
        Resources resources = getResources();
        frames = new Bitmap[]{
                BitmapFactory.decodeResource(resources, R.drawable.icon_ptr_1),
                BitmapFactory.decodeResource(resources, R.drawable.icon_ptr_2),
                BitmapFactory.decodeResource(resources, R.drawable.icon_ptr_3),
                BitmapFactory.decodeResource(resources, R.drawable.icon_ptr_4),
        };

        aspectRatio = (float) frames[0].getWidth() / frames[0].getHeight();

        rect = new Rect();

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        if (animation == null) {
            animation = new HandsomeAnimation();
            animation.setInterpolator(new LinearInterpolator());
            // One 400 ms pass steps through all four frames, and the infinite restart repeat keeps
            // cycling until the animation is cancelled on detach.
            animation.setDuration(400);
            animation.setRepeatMode(Animation.RESTART);
            animation.setRepeatCount(Animation.INFINITE);
        }

        index = 0;
        startAnimation(animation);
    }

    /**
     * Clamps to 0..1; onDraw places the frame fully off the left edge at 0, centered at 0.5 and
     * fully off the right edge at 1.
     */
    public void setProgress(float progress) {
        if (progress < 0) {
            this.progress = 0;
        } else if (progress > 1) {
            this.progress = 1;
        } else {
            this.progress = progress;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Runs init before the parent's attach handling so frames, rect and paint exist before the
        // first onDraw.
        init();
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelled and cleared so the next attach builds a fresh animation in init.
        if (animation != null) {
            animation.cancel();
            animation = null;
        }

        if (frames != null) {
            for (int i = 0; i < frames.length; i++) {
                if (frames[i] != null) {
                    // Recycling frees the bitmap memory; the frames are decoded again on the next
                    // attach.
                    frames[i].recycle();
                    frames[i] = null;
                }
            }
            frames = null;
        }

        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int viewHeight = canvas.getHeight();
        // The frame is drawn at full canvas height, with its width scaled by the frame's aspect
        // ratio.
        int viewWidth = (int) (viewHeight * aspectRatio);
        int viewRange = canvas.getWidth() + viewWidth;
        // The frame travels across canvas width plus its own width; e.g. canvas 300 px, frame 60
        // px, progress 0.5 gives left = 360 * 0.5 - 60 = 120, centering the frame.
        int left = (int) (viewRange * progress - viewWidth);
        rect.set(left, 0, viewWidth + left, viewHeight);
        canvas.drawBitmap(frames[index], null, rect, paint);
    }

    private class HandsomeAnimation extends Animation {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);

            // Maps animation time 0..1 to frame index 0..3 as round(3 * t), e.g. t 0.4 gives 1 and
            // t 0.5 gives 2.
            index = Math.round((frames.length - 1) * interpolatedTime);
            invalidate();
        }
    }
}
