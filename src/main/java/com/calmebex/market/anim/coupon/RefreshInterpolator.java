/*
 * Maps animation progress onto the curves used by the coupon refresh. Each constant picks its
 * curve object once in the constructor from its id, and getInterpolation forwards to it. The
 * bounce curve is zero at 0 and 1 and negative in between, so with a linear evaluator the value
 * moves away from the start, opposite to the end value, and returns to it.
 */
package com.calmebex.market.anim.coupon;

import android.util.Log;
import android.view.animation.Interpolator;

public enum RefreshInterpolator implements Interpolator {
    SINE_INTERPOLATOR("sine"),
    BOUNCE_INTERPOLATOR("bounce");

    private final static String TAG = "RefreshInterpolator";

    private final static boolean DEBUG = false;

    private final String _id;

    private Interpolator mInterpolator;

    @Override
    public float getInterpolation(float input) {
        return mInterpolator.getInterpolation(input);
    }

    private RefreshInterpolator(String id) {
        _id = id;
        // Each declared id matches one branch, so neither constant is left with a null
        // mInterpolator.
        if ("sine".equals(_id)) {
            mInterpolator = new SineInterpolator();
        } else if ("bounce".equals(_id)) {
            mInterpolator = new BounceInterpolator();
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

    private final class SineInterpolator implements Interpolator {
        private static final double EIGHT_PI = 4d * 2d * Math.PI;

        @Override
        public float getInterpolation(float input) {
            // Gives four full sine periods per pass within 0 to 1, starting and ending at 0.5;
            // input 1/16 gives sin(π/2) = 1.
            return (float) (0.5d * (1d + Math.sin(EIGHT_PI * input)));
        }

    }

    // Four parabolic arcs between the pivots, each shallower than the one before.
    private final class BounceInterpolator implements Interpolator {

        private double firstPivot = 0.5d;
        /**
         * These set the pivots at 0.5, 0.75 and 0.9 of the pass.
         */
        private double secondPivot = firstPivot * 1.5d;
        private double thirdPivot = firstPivot * 1.8d;

        private double firstScale = 0.4d;
        private double secondScale = 0.2d;
        private double thirdScale = 0.05d;

        /**
         * Each coefficient makes its arc bottom out at minus its depth at the arc's midpoint. The
         * first gives 16 × 0.25 × -0.25 = -1 at input 0.25, and the second gives 25.6 × 0.125 ×
         * -0.125 = -0.4 at 0.625.
         */
        private double firstCoefficient = Math.pow((2d / firstPivot), 2d);
        private double secondCoefficient = firstScale * Math.pow((2d / (secondPivot - firstPivot)), 2d);
        private double thirdCoefficient = secondScale * Math.pow((2d / (thirdPivot - secondPivot)), 2d);
        private double fourthCoefficient = thirdScale * Math.pow((2d / (1d - thirdPivot)), 2d);

        private boolean belowFirstPivot = false;
        private boolean belowSecondPivot = false;
        private boolean belowThirdPivot = false;

        @Override
        public float getInterpolation(float input) {
            // These flags are overwritten on every call, so they carry nothing from one input to
            // the next.
            belowFirstPivot = Double.compare(input, firstPivot) < 0;
            belowSecondPivot = Double.compare(input, secondPivot) < 0;
            belowThirdPivot = Double.compare(input, thirdPivot) < 0;

            if (belowFirstPivot) {
                return (float) (firstCoefficient * input * (input - firstPivot));
            } else if (belowSecondPivot) {
                return (float) (secondCoefficient * (input - firstPivot) * (input - secondPivot));
            } else if (belowThirdPivot) {
                return (float) (thirdCoefficient * (input - secondPivot) * (input - thirdPivot));
            }

            // The last arc spans 0.9 to 1 with a depth of 0.05, so input 1 returns 0 and the pass
            // ends where it began.
            return (float) (fourthCoefficient * (input - thirdPivot) * (input - 1d));
        }
    }
}
