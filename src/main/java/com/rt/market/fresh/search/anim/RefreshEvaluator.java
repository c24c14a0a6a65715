/*
 * A single-constant enum acting as a shared TypeEvaluator for floats. It delegates to
 * DefaultEvaluator, which interpolates linearly. For example, a fraction of 0.25 between 0 and 180
 * gives 45. Fractions outside 0 to 1 extrapolate past the endpoints.
 */
package com.rt.market.fresh.search.anim;

import com.nineoldandroids.animation.TypeEvaluator;

/**
 * 购物车动画
 */
public enum RefreshEvaluator implements TypeEvaluator {
    EVALUATOR("evaluator");

    private final String _id;

    private TypeEvaluator<Float> mEvaluator;

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // Start and end values must be Float; any other type fails the cast with a
        // ClassCastException.
        return evaluate(fraction, (Float) startValue, (Float) endValue);
    }
    public Float evaluate(float fraction, Float startValue, Float endValue) {
        return mEvaluator.evaluate(fraction, startValue, endValue);
    }

    private RefreshEvaluator(String id) {
        this._id = id;
        mEvaluator = new DefaultEvaluator();
    }

    @Override
    public String toString() {
        return _id;
    }

    private final class DefaultEvaluator implements TypeEvaluator<Float> {
        @Override
        public Float evaluate(float fraction, Float startValue, Float endValue) {
            return startValue + (endValue - startValue) * fraction;
        }
    }
}
