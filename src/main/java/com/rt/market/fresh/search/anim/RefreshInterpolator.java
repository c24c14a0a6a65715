/*
 * An enum of shared interpolators. Each constant's constructor picks its implementation by
 * comparing the id string, and getInterpolation delegates to that implementation. Every constant's
 * id matches a branch, so mInterpolator is set for each of them.
 */
package com.rt.market.fresh.search.anim;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * 购物车动画
 */
public enum RefreshInterpolator implements Interpolator {
    LINEAR_INTERPOLATOR("linear"),
    CONIC_INTERPOLATOR("conic"),
    SINE_CART_INTERPOLATOR("sine_cart"),
    ACCE_DECE_INTERPOLATOR("acce_dece");

    private final String _id;
    private Interpolator mInterpolator;

    @Override
    public float getInterpolation(float input) {
        return mInterpolator.getInterpolation(input);
    }

    private RefreshInterpolator(String id) {
        this._id = id;

        if("linear".equals(_id)) {
            mInterpolator = new LinearInterpolator2();
        } else if("conic".equals(_id)) {
            mInterpolator = new ConicInterpolator();
        } else if("sine".equals(_id)) {
            mInterpolator = new SineInterpolator();
        } else if("sine_cart".equals(_id)) {
            mInterpolator = new SineCartInterpolator();
        } else if("acce_dece".equals(_id)) {
            // Uses the platform AccelerateDecelerateInterpolator, so motion starts slow, speeds
            // up, then slows again.
            mInterpolator = new AccelerateDecelerateInterpolator();
        }
    }

    @Override
    public String toString() {
        return _id;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 自定义动画曲线
    ///////////////////////////////////////////////////////////////////////////
    private final class LinearInterpolator2 implements Interpolator {
        @Override
        public float getInterpolation(float input) {
            return input;
        }
    }

    private final class ConicInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float input) {
            // Squares the input, e.g. 0.5 becomes 0.25, so motion starts slow and speeds up.
            return (float) Math.pow(input, 2);
        }
    }

    private final class SineInterpolator implements Interpolator {
        private final double PI = Math.PI;

        @Override
        public float getInterpolation(float input) {
            return (float) (0.5 * (1 + Math.sin(4.5 * PI * input)));
        }
    }

    private final class SineCartInterpolator implements Interpolator {
        private final double PI = Math.PI;

        @Override
        public float getInterpolation(float input) {
            // One full sine period: 0 at the start, 1 at 0.25, -1 at 0.75 and 0 again at the end.
            // The animated value therefore returns to where it started.
            return (float) Math.sin(2 * PI * input);
        }
    }
}
