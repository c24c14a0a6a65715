/*
 * Supplies two singleton evaluators, one for y positions and one for alpha. Each delegates to an
 * inner linear evaluator that the constructor picks from its id string. Both compute start + (end
 * - start) * fraction on unboxed Float values.
 */
package com.calmebex.market.anim.rebuy;

import android.util.Log;

import com.nineoldandroids.animation.TypeEvaluator;

public enum RefreshEvaluator implements TypeEvaluator {
    YAXIS_EVALUATOR("yaxis"),

    ALPHA_EVALUATOR("alpha");

    private static final String TAG = "RefreshEvaluator";

    private static final boolean DEBUG = false;

    private final String _id;

    private TypeEvaluator<Float> mEvaluator;

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // The Object arguments are cast to Float; animators built with setFloatValues supply
        // Floats, and any other type raises ClassCastException.
        return evaluateFloat(fraction, (Float) startValue, (Float) endValue);
    }

    public Float evaluateFloat(final float fraction, final Float startValue, final Float endValue) {
        return mEvaluator.evaluate(fraction, startValue, endValue);
    }

    private RefreshEvaluator(final String id) {
        _id = id;
        // The id passed by each constant selects its delegate, and the two ids here match the two
        // constants.
        if ("yaxis".equals(_id)) {
            mEvaluator = new YAxisLinearEvaluator();
        } else if ("alpha".equals(_id)) {
            mEvaluator = new AlphaLinearEvaluator();
        }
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

    private final class YAxisLinearEvaluator implements TypeEvaluator {

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            return interpolate(fraction, (Float) startValue, (Float) endValue);
        }

        public Float interpolate(final float fraction, final Float startValue,
                                 final Float endValue) {
            // Example: start 0, end 200 and fraction 0.25 give 0 + 200 * 0.25 = 50.
            return startValue + (endValue - startValue) * fraction;
        }
    }

    ;

    private final class AlphaLinearEvaluator implements TypeEvaluator {

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            return interpolate(fraction, (Float) startValue, (Float) endValue);
        }

        public Float interpolate(final float fraction, final Float startValue,
                                 final Float endValue) {
            // Example: fading from 1 to 0 at fraction 0.4 gives 1 + (0 - 1) * 0.4 = 0.6.
            return startValue + (endValue - startValue) * fraction;
        }
    }
}
