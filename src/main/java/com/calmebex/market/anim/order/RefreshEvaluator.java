/*
 * Turns interpolated fractions into float positions for the order refresh effects. Each constant
 * picks its axis helper in the constructor, and the Object overload casts the boxed values to
 * Float and forwards them. Both helpers use the same unclamped linear formula, so the two
 * constants give identical results.
 */
package com.calmebex.market.anim.order;

import android.util.Log;

import com.nineoldandroids.animation.TypeEvaluator;

public enum RefreshEvaluator implements TypeEvaluator {
    XAXIS_EVALUATOR("xaxis"),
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
        // Values that are not Float make this cast throw ClassCastException, and a null value
        // fails when the helper unboxes it.
        return evaluate(fraction, (Float) startValue, (Float) endValue);
    }

    private RefreshEvaluator(String id){
        _id = id;
        // Both declared ids match a branch, so mEvaluator is set before its first use.
        if ("xaxis".equals(_id)) {
            mEvaluator = new XAxisLinearEvaluator();
        } else if ("yaxis".equals(_id)) {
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

    private final class XAxisLinearEvaluator implements TypeEvaluator {
        public Float evaluate(float fraction, Float startValue, Float endValue) {
            // Fractions outside 0 to 1 extrapolate: start 0, end 10 and the cycle curve's low
            // point of -1 give -10.
            return (startValue + fraction * (endValue - startValue));
        }

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            return evaluate(fraction, (Float) startValue, (Float) endValue);
        }
    }

    private final class YAxisLinearEvaluator implements TypeEvaluator {
        public Float evaluate(float fraction, Float startValue, Float endValue) {
            // The same formula as the x helper, so either constant interpolates the same way.
            return (startValue + fraction * (endValue - startValue));
        }

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            return evaluate(fraction, (Float) startValue, (Float) endValue);
        }
    }


}
