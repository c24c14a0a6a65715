/*
 * Builds float animators that carry a Type tag, so one update listener can tell a y-position value
 * from an alpha value. Each static factory pairs the given start and end values with an
 * interpolator from RefreshInterpolator and an evaluator from RefreshEvaluator, and the two POS_Y
 * factories differ only in their curve.
 */
package com.calmebex.market.anim.rebuy;

import android.util.Log;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * 带类型标记的刷新动画
 */
public final class RefreshAnimator extends ValueAnimator {
    private static final String TAG = "RefreshAnimator";

    private static final boolean DEBUG = false;

    /**
     * Set once by the private constructor; callers get instances only through the static factories
     * below.
     */
    private final Type type;

    private RefreshAnimator(final Type type) {
        this.type = type;
    }

    /**
     * Bounce curve: the value reaches the end value halfway through, then dips back toward the
     * start twice and settles on the end.
     */
    public static ValueAnimator createBouncePosY(final float... values) {
        final ValueAnimator animator = new RefreshAnimator(Type.POS_Y);
        animator.setFloatValues(values);
        animator.setRepeatMode(-1);
        animator.setInterpolator(RefreshInterpolator.BOUNCE_INTERPOLATOR);
        animator.setEvaluator(RefreshEvaluator.YAXIS_EVALUATOR);
        return animator;
    }

    /**
     * Quintic ease-out: a fast start and a slow arrival at the end value.
     */
    public static ValueAnimator createAccelPosY(final float... values) {
        final ValueAnimator animator = new RefreshAnimator(Type.POS_Y);
        animator.setFloatValues(values);
        animator.setRepeatMode(-1);
        animator.setInterpolator(RefreshInterpolator.ACCELERATE_INTERPOLATOR);
        animator.setEvaluator(RefreshEvaluator.YAXIS_EVALUATOR);
        return animator;
    }

    public static ValueAnimator createAccelAlpha(final float... values) {
        final ValueAnimator animator = new RefreshAnimator(Type.ALPHA);
        animator.setFloatValues(values);
        animator.setRepeatMode(-1);
        animator.setInterpolator(RefreshInterpolator.ACCELERATE_INTERPOLATOR);
        animator.setEvaluator(RefreshEvaluator.ALPHA_EVALUATOR);
        return animator;
    }

    public Type getType() {
        return type;
    }

    private static void logDebug(final boolean DEBUG, final String TAG,
                                 final String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }

    public static enum Type {

        POS_Y,

        ALPHA;
    }
}
