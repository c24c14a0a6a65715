/*
 * Provides one singleton linear evaluator for every animator made by RefreshAnimator in this
 * package; it unboxes Float values and forwards them to an inner evaluator.
 */
package com.calmebex.market.anim.searchlist;

import android.util.Log;

import com.nineoldandroids.animation.TypeEvaluator;

public enum RefreshEvaluator implements TypeEvaluator {
    EVALUATOR("evaluator");

    private final String _id;

    private TypeEvaluator<Float> mEvaluator;

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // Because of the Float casts, only float animators can use it.
        return evaluateFloat(fraction, (Float) startValue, (Float) endValue);
    }

    public Float evaluateFloat(final float fraction, final Float startValue, final Float endValue) {
        return mEvaluator.evaluate(fraction, startValue, endValue);
    }

    private RefreshEvaluator(final String id) {
        _id = id;
        // The single constant always gets the same delegate, so the id affects only toString.
        mEvaluator = new LinearFloatEvaluator();
    }

    @Override
    public String toString() {
        return _id;
    }

    private void logDebug(final boolean DEBUG, final String TAG, final String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }

    private final class LinearFloatEvaluator implements TypeEvaluator {

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            return interpolate(fraction, (Float) startValue, (Float) endValue);
        }

        public Float interpolate(final float fraction, final Float startValue,
                                 final Float endValue) {
            // No clamping: a fraction of -1 from the sine curves gives start - (end - start), so
            // values 1 and 1.2 give 0.8.
            return startValue + (endValue - startValue) * fraction;
        }
    }

    ;
}
