/*
 * Enum of shared easing curves. Each constant's constructor maps its id to one private
 * Interpolator, and getInterpolation forwards to it. The curves are a four-cycle sine, a piecewise
 * quadratic bounce, a five-cycle wrapper around the platform CycleInterpolator, and a normalized
 * viscous-fluid curve.
 */
package com.calmebex.market.anim.seckill;

import android.view.animation.CycleInterpolator;
import android.view.animation.Interpolator;

public enum RefreshInterpolator implements Interpolator {
    CYCLE_INTERPOLATOR("cycle"),
    SINE_INTERPOLATOR("sine"),
    BOUNCE_INTERPOLATOR("bounce"),
    VISCOUS_FLUID_INTERPOLATOR("viscous_fluid");

    private final String _id;
    private Interpolator mInterpolator;

    @Override
    public float getInterpolation(float input) {
        return mInterpolator.getInterpolation(input);
    }

    RefreshInterpolator(String id) {
        this._id = id;


        if ("sine".equals(_id))
            mInterpolator = new SineInterpolator();
        else if ("bounce".equals(_id))
            mInterpolator = new BounceInterpolator();
        else if ("cycle".equals(_id))
            mInterpolator = new CycleInterpolatorWrapper(5.0f);
        else if ("viscous_fluid".equals(_id))
            mInterpolator = new ViscousFluidInterpolator();
    }

    @Override
    public String toString() {
        return _id;
    }

    // sine wave interpolation
    private final class SineInterpolator implements Interpolator {
        private static final double EIGHT_PI = 8 * Math.PI;

        @Override
        public float getInterpolation(float input) {
            // Four full cycles over 0 to 1, kept within 0 to 1: input 0 gives 0.5, input 1/16
            // gives 0.5 × (1 + sin(π/2)) = 1, and input 1 returns to 0.5.
            return (float) (0.5f * (1f + Math.sin(EIGHT_PI * input)));
        }
    }


    //piecewise quadratic (ax^2 + bx + c = y) interpolation
    private final class BounceInterpolator implements Interpolator {
        private boolean inFirstSegment;
        private boolean inSecondSegment;
        private boolean inThirdSegment;
        private double firstSplit = 0.5;
        private double secondSplit = 0.75;
        private double thirdSplit = 0.9;
        private double secondCoefficient = 0.4;
        private double thirdCoefficient = 0.2;
        private double fourthCoefficient = 0.05;
        /**
         * Each scale is coefficient × (2 / segment width)², which makes a segment dip to minus its
         * coefficient at its midpoint. The first segment uses coefficient 1: 16 × 0.25 × −0.25 =
         * −1. The fourth gives 0.05 × 400 = 20, and 20 × 0.05 × −0.05 = −0.05.
         */
        private double firstSegmentScale =
                Math.pow(2 / firstSplit, 2);
        private double secondSegmentScale =
                secondCoefficient *
                        Math.pow(2 / (secondSplit - firstSplit), 2);
        private double thirdSegmentScale =
                thirdCoefficient *
                        Math.pow(2 / (thirdSplit - secondSplit), 2);
        private double fourthSegmentScale =
                fourthCoefficient *
                        Math.pow(2 / (1 - thirdSplit), 2);

        @Override
        public float getInterpolation(float input) {
            inFirstSegment = Double.compare(input, firstSplit) < 0;
            inSecondSegment = Double.compare(input, secondSplit) < 0;
            inThirdSegment = Double.compare(input, thirdSplit) < 0;

            // Every segment is zero at both ends (0, 0.5, 0.75, 0.9 and 1), so the bounces join
            // without jumps and input 1 returns exactly 0. In between, the output is negative.
            return inFirstSegment ?
                    (float) (firstSegmentScale * input *
                            (input - firstSplit)) :
                    inSecondSegment ?
                            (float) (secondSegmentScale * (input - firstSplit) *
                                    (input - secondSplit)) :
                            inThirdSegment ?
                                    (float) (thirdSegmentScale * (input - secondSplit) *
                                            (input - thirdSplit)) :
                                    (float) (fourthSegmentScale * (input - thirdSplit) *
                                            (input - 1));
        }
    }

    private final class CycleInterpolatorWrapper implements Interpolator {
        private final CycleInterpolator cycleInterpolator;

        public CycleInterpolatorWrapper(float cycles) {
            cycleInterpolator = new CycleInterpolator(cycles);
        }

        @Override
        public float getInterpolation(float input) {
            // CycleInterpolator yields sin(2π × 5 × input), so the output swings between −1 and 1
            // five times.
            return
                    cycleInterpolator.getInterpolation(input);
        }
    }


    private static final class ViscousFluidInterpolator implements Interpolator {
        /**
         * Controls the viscous fluid effect (how much of it).
         */
        private static final float SCALE = 8.0f;

        /**
         * Static initializers run in order, so this must come before OFFSET, which reads it.
         * Scaling by 1 / viscousFluid(1) makes input 1 map to 1.
         */
        private static final float NORMALIZER = 1.0f / viscousFluid(1.0f);
        /**
         * By construction this is 1 − 1, which is zero up to float rounding.
         */
        private static final float OFFSET = 1.0f - NORMALIZER * viscousFluid(1.0f);

        private static float viscousFluid(float x) {
            x *= SCALE;
            // Below a scaled x of 1 (input under 0.125), the curve is x − (1 − e^−x). That equals
            // 1/e at x 1, where the exponential branch starts, so the two pieces meet.
            if (x < 1.0f) {
                x -= (1.0f - (float) Math.exp(-x));
            } else {
                final float start = 0.36787944117f;   // 1/e == exp(-1)
                x = 1.0f - (float) Math.exp(1.0f - x);
                x = start + x * (1.0f - start);
            }
            return x;
        }

        @Override
        public float getInterpolation(float input) {
            final float interpolated = NORMALIZER * viscousFluid(input);
            // Input 0 gives exactly 0 and skips the offset, so the curve starts at 0.
            if (interpolated > 0) {
                return interpolated + OFFSET;
            }
            return interpolated;
        }
    }

}
