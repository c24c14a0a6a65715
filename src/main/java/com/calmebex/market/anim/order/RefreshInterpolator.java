/*
 * Maps animation progress onto three curves: a five-cycle swing, a four-period sine and a four-arc
 * bounce. Each constant builds its curve once in the constructor from its id, and getInterpolation
 * forwards to it. Every animator that uses the same constant therefore shares one curve object.
 */
package com.calmebex.market.anim.order;

import android.util.Log;
import android.view.animation.CycleInterpolator;
import android.view.animation.Interpolator;

public enum RefreshInterpolator implements Interpolator {
    CYCLE_INTERPOLATOR("cycle"),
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
        // Each of the three ids matches one branch, so every declared constant gets a curve.
        if ("sine".equals(_id)) {
            mInterpolator = new SineInterpolator();
        } else if ("bounce".equals(_id)) {
            mInterpolator = new BounceInterpolator();
        } else if ("cycle".equals(_id)) {
            // CycleInterpolator returns sin(2π × cycles × input), so with 5 cycles the output
            // swings between -1 and 1 and is 0 at both ends; input 0.05 gives sin(π/2) = 1.
            mInterpolator = new CycleDelegateInterpolator(5f);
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
            // Output stays between 0 and 1, starts at 0.5 and first peaks at input 1/16.
            return (float) (0.5d * (1d + Math.sin(EIGHT_PI * input)));
        }

    }

    // Four parabolic arcs between the pivots, each shallower than the one before.
    private final class BounceInterpolator implements Interpolator {

        private double firstPivot = 0.5d;
        /**
         * These give pivots at 0.5, 0.75 and 0.9, which split the pass into arcs 0.5, 0.25, 0.15
         * and 0.1 wide.
         */
        private double secondPivot = firstPivot * 1.5d;
        private double thirdPivot = firstPivot * 1.8d;

        private double firstScale = 0.4d;
        private double secondScale = 0.2d;
        private double thirdScale = 0.05d;

        /**
         * Each coefficient sets its arc's lowest point, at the arc's midpoint. The arcs reach -1
         * at 0.25, -0.4 at 0.625, -0.2 at 0.825 (coefficient about 35.6) and -0.05 at 0.95
         * (coefficient 20).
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
            // Recomputed on every call; the chain below tests the lowest pivot first, so each
            // input lands in exactly one arc.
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

            return (float) (fourthCoefficient * (input - thirdPivot) * (input - 1d));
        }
    }

    private final class CycleDelegateInterpolator implements Interpolator {

        private final CycleInterpolator cycleInterpolator;

        public CycleDelegateInterpolator(float cycles) {
            cycleInterpolator = new CycleInterpolator(cycles);
        }

        @Override
        public float getInterpolation(float input) {
            // Forwards unchanged, so this constant behaves exactly like a five-cycle
            // CycleInterpolator.
            return cycleInterpolator.getInterpolation(input);
        }
    }
}
