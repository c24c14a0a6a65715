/*
 * Square view that draws a mesh drawable and a line drawable whose height grows from zero to the
 * full view height every 1.5 seconds. The growth is driven by an endlessly repeating
 * ScanAnimation. The animation and drawables are created on attach and released on detach, and
 * onDraw draws nothing once they are released.
 */
package com.calmebex.market.common.codeScan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.calmebex.market.R;

/**
 * 用处：自定义带动画的扫描框
 */
public class ScanRectView extends View {

    /**
     * Milliseconds for one sweep from top to bottom.
     */
    private static final long DURATION_ANIM = 1500;

    private Drawable mMeshDrawable;
    private Drawable mLineDrawable;

    private ScanAnimation scanAnimation;

    public ScanRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScanRectView(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        mMeshDrawable = getResources().getDrawable(R.drawable.rtfn_bg_scan_rect_view);
        mLineDrawable = getResources().getDrawable(R.drawable.rtfn_mesh_line_scan_rect_view);
        scanAnimation = new ScanAnimation();
        scanAnimation.setDuration(DURATION_ANIM);
        scanAnimation.setFillBefore(true);
        scanAnimation.setFillAfter(true);
        scanAnimation.setRepeatCount(Animation.INFINITE);
        scanAnimation.setRepeatMode(Animation.INFINITE);
        this.startAnimation(scanAnimation);

        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Callbacks are cleared before the drawables are dropped, so they no longer reference this
        // view.
        mMeshDrawable.setCallback(null);
        mMeshDrawable = null;
        mLineDrawable.setCallback(null);
        mLineDrawable = null;
        scanAnimation.cancel();
        scanAnimation = null;
        setAnimation(null);
    }

    /**
     * Passes the width spec for both dimensions, so the view is measured as a square.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (scanAnimation != null) {
            int width = this.getWidth();
            // Scales the drawn height by the animation progress: a 600 px tall view at offset 0.5
            // draws both drawables 300 px tall from the top.
            int height = (int) (this.getHeight() * scanAnimation.getOffset());

            // Drawable 绘制
            mMeshDrawable.setBounds(0, 0, width, height);
            mMeshDrawable.draw(canvas);

            mLineDrawable.setBounds(0, 0, width, height);
            mLineDrawable.draw(canvas);

            // Requests another frame so the drawn height keeps following the offset for as long as
            // the animation exists.
            invalidate();
        }
    }

    /**
     * Uses Animation only as a timer: it stores the interpolated time as offset and leaves the
     * Transformation unchanged, so the view itself is never moved or scaled.
     */
    protected class ScanAnimation extends Animation {
        private float offset = 0.0f;

        protected ScanAnimation() {
        }

        protected float getOffset() {
            return offset;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // Resets progress to zero each time the animation is initialised.
            offset = 0.0f;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            offset = interpolatedTime;
        }

    }


}
