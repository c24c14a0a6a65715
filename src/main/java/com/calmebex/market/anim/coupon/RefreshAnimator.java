package com.calmebex.market.anim.coupon;

import android.util.Log;

import com.nineoldandroids.animation.ValueAnimator;

public final class RefreshAnimator extends ValueAnimator {

    private final static String TAG = "RefreshAnimator";

    private final static boolean DEBUG = false;

    public static enum Type {
        POS_Y
    }

    private final Type type;

    private RefreshAnimator(Type type) {
        super();
        this.type = type;
    }

    /**
     * Builds a POS_Y animator that plays the given values with the bounce curve; setRepeatCount(2)
     * means three passes in total, and the RESTART repeat mode makes each
     * pass begin again at the first value.
     */
    public static ValueAnimator createVerticalBounce(float... values) {
        ValueAnimator valueAnimator = new RefreshAnimator(Type.POS_Y);
        valueAnimator.setFloatValues(values);
        // 1 is ValueAnimator.RESTART; 2 would be REVERSE and play every other pass backwards.
        valueAnimator.setRepeatMode(ValueAnimator.RESTART);
        valueAnimator.setRepeatCount(2);
        valueAnimator.setInterpolator(RefreshInterpolator.BOUNCE_INTERPOLATOR);
        valueAnimator.setEvaluator(RefreshEvaluator.YAXIS_EVALUATOR);
        return valueAnimator;
    }

    public Type getType() {
        return type;
    }

    private static void logDebug(boolean enable, String tag, String msg) {
        if (enable) {
            Log.d(tag, msg);
        }
    }

}
