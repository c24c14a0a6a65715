/*
 * Offers five singleton progress curves. Each forwards getInterpolation to an implementation that
 * the constructor chooses from its id string: identity, square, two sine shapes, or the platform
 * accelerate-decelerate curve.
 */
package com.calmebex.market.anim.searchlist;

import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

public enum RefreshInterpolator implements Interpolator {

    LINEAR_INTERPOLATOR("linear"),

    CONIC_INTERPOLATOR("conic"),

    SINE_INTERPOLATOR("sine"),

    SINE_CART_INTERPOLATOR("sine_cart"),

    ACCE_DECE_INTERPOLATOR("acce_dece");

    private static final String TAG = "RefreshInterpolator";

    private static final boolean DEBUG = false;

    private final String _id;

    /**
     * Assigned once in the constructor, and each of the five ids matches exactly one branch.
     */
    private Interpolator mInterpolator;

    @Override
    public float getInterpolation(float input) {
        return mInterpolator.getInterpolation(input);
    }

    private RefreshInterpolator(String id) {
        _id = id;
        if ("linear".equals(_id)) {
            mInterpolator = new IdentityInterpolator();
        } else if ("conic".equals(_id)) {
            mInterpolator = new QuadraticInterpolator();
        } else if ("sine".equals(_id)) {
            mInterpolator = new SineWaveInterpolator();
        } else if ("sine_cart".equals(_id)) {
            mInterpolator = new FullSineInterpolator();
        } else if ("acce_dece".equals(_id)) {
            mInterpolator = new AccelerateDecelerateInterpolator();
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

    private final class IdentityInterpolator implements Interpolator {

        @Override
        public float getInterpolation(float input) {
            return input;
        }

    }

    private final class QuadraticInterpolator implements Interpolator {

        @Override
        public float getInterpolation(float input) {
            // Example: 0.5 gives 0.25; the output is 0 at input 0 and 1 at input 1, like the
            // input.
            return (float) Math.pow(input, 2);
        }
    }

    private final class SineWaveInterpolator implements Interpolator {

        private final double PI = Math.PI;

        @Override
        public float getInterpolation(float input) {
            double val = input;
            // Starts at 0.5 and swings between 0 and 1; at input 1 it gives 0.5 * (1 + sin(4.5π))
            // = 1, so the end value is reached.
            return (float) (0.5d * (1 + Math.sin(PI * 4.5 * (val))));
        }
    }

    private final class FullSineInterpolator implements Interpolator {

        private final double PI = Math.PI;

        @Override
        public float getInterpolation(float input) {
            double val = input;
            // Ranges from -1 to 1 and is 0 at inputs 0, 0.5 and 1, so an animator using it ends
            // where it started; 0.25 gives 1 and 0.75 gives -1.
            return (float) (Math.sin(2 * PI * val));
        }
    }
}
