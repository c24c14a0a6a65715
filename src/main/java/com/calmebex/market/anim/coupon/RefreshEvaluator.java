/*
 * Turns an interpolated fraction into a float position for the coupon bounce. The single constant
 * builds its linear helper in the constructor, and each call casts the boxed arguments to Float
 * and forwards them to it.
 */
package com.calmebex.market.anim.coupon;

import android.util.Log;

import com.nineoldandroids.animation.TypeEvaluator;

public enum RefreshEvaluator implements TypeEvaluator {
    YAXIS_EVALUATOR("yaxis");

    private final static String TAG = "RefreshEvaluator";

    private final static boolean DEBUG = false;

    private final String _id;

    private TypeEvaluator<Float> mEvaluator;

    public Float evaluate(float fraction, Float startValue, Float endValue) {
        return mEvaluator.evaluate(fraction, startValue, endValue);
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // A start or end value that is not a Float makes this cast throw ClassCastException.
        return evaluate(fraction, (Float) startValue, (Float) endValue);
    }

    private RefreshEvaluator(String id){
        _id = id;
        // The only constant's id matches this branch, so mEvaluator is set before any evaluate
        // call.
        if ("yaxis".equals(_id)) {
            mEvaluator = new YAxisLinearEvaluator();
        }
    }

    @Override
    public String toString() {
        return _id;
    }

    private void logDebug(boolean enable, String tag, String msg) {
        if (enable) {
            Log.d(tag, msg);
        }
    }

    private final class YAxisLinearEvaluator implements TypeEvaluator {
        public Float evaluate(float fraction, Float startValue, Float endValue) {
            // The blend is not clamped: start 0, end 10 and fraction -1 give -10, which is how the
            // bounce curve's negative output reaches the view.
            return (startValue + fraction * (endValue - startValue));
        }

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            return evaluate(fraction, (Float) startValue, (Float) endValue);
        }
    }


}
