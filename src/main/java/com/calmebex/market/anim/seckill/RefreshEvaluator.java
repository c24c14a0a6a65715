/*
 * Single-constant evaluator enum. Its evaluate delegates to an inner linear interpolator that the
 * constructor chooses by the constant's id.
 */
package com.calmebex.market.anim.seckill;

import com.nineoldandroids.animation.TypeEvaluator;

public enum RefreshEvaluator implements TypeEvaluator {
    SCROLLER_EVALUATOR("scroller");

    private final String _id;
    private TypeEvaluator<Float> mEvaluator;

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // Start and end must be Float: any other type throws ClassCastException, and a null value
        // fails when unboxed.
        return evaluateFloat(
                fraction,
                (Float) startValue,
                (Float) endValue);
    }

    public Float evaluateFloat(float fraction, Float startValue, Float endValue) {
        return mEvaluator.evaluate(
                fraction,
                startValue,
                endValue);
    }

    RefreshEvaluator(String id) {
        this._id = id;

        if ("scroller".equals(_id))
            mEvaluator = new ScrollerEvaluator();
    }

    @Override
    public String toString() {
        return _id;
    }

    private final class ScrollerEvaluator implements TypeEvaluator {

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            return lerp(
                    fraction,
                    (Float) startValue,
                    (Float) endValue);
        }

        public Float lerp(float fraction, Float start, Float end) {
            // Linear blend: fraction 0.25 from 0 to 200 gives 0 + 200 × 0.25 = 50. Fractions
            // outside 0 to 1 extrapolate.
            float value = start + (end - start) * fraction;
            return value;
        }
    }
}
