/*
 * Maps animation progress to eased progress through two singleton curves, a falling bounce and a
 * quintic ease-out. Each constant forwards getInterpolation to an inner interpolator that the
 * constructor chooses from its id string.
 */
package com.calmebex.market.anim.rebuy;

import android.util.Log;
import android.view.animation.Interpolator;

public enum RefreshInterpolator implements Interpolator {
    BOUNCE_INTERPOLATOR("bounce"),

    ACCELERATE_INTERPOLATOR("accelerate");

    private static final String TAG = "RefreshInterpolator";

    private static final boolean DEBUG = false;

    private final String _id;

    private Interpolator mInterpolator;

    @Override
    public float getInterpolation(float input) {
        return mInterpolator.getInterpolation(input);
    }

    private RefreshInterpolator(String id) {
        _id = id;
        if ("bounce".equals(_id)) {
            mInterpolator = new BounceInterpolator();
        } else if ("accelerate".equals(_id)) {
            mInterpolator = new QuinticEaseOutInterpolator();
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

    /**
     * 先加速落下，再弹跳两次
     */
    private final class BounceInterpolator implements Interpolator {

        /**
         * Scratch fields rewritten on every call; the result depends only on the input.
         */
        private boolean firstPhase;
        private boolean secondPhase;
        private double value;

        /**
         * Progress splits into a fall up to 0.5, a first bounce up to 0.8 and a second bounce up
         * to 1.
         */
        private static final double FIRST_SPLIT = 0.5d;
        private static final double SECOND_SPLIT = 0.8f;

        /**
         * Depth of each bounce below 1.
         */
        private static final double FIRST_AMPLITUDE = 0.15f;
        private static final double SECOND_AMPLITUDE = 0.05f;

        @Override
        public float getInterpolation(float completion) {
            // The fall is quadratic, so 0.25 gives (0.25 / 0.5)^2 = 0.25. The first bounce is a
            // parabola that equals 1 at both splits and is lowest midway, so 0.65 gives 1 + 0.6 *
            // 0.15 * -0.15 / 0.09 = 0.85.
            firstPhase = Double.compare(completion, FIRST_SPLIT) < 0;
            secondPhase = Double.compare(completion, SECOND_SPLIT) < 0;

            if (firstPhase) {
                value = Math.pow(completion / FIRST_SPLIT, 2);
            } else if (!firstPhase && secondPhase) {
                // bounce phase one
                value = (1 + 4 * FIRST_AMPLITUDE * (completion - FIRST_SPLIT)
                        * (completion - SECOND_SPLIT) / Math
                        .pow(FIRST_SPLIT - SECOND_SPLIT, 2));
            } else {
                // Same shape between 0.8 and 1: at 0.9 it gives 1 - 0.05 = 0.95, and at 1 it is
                // back to 1.
                value = (1 + 4 * SECOND_AMPLITUDE * (completion - SECOND_SPLIT)
                        * (completion - 1f) / Math.pow(1f - SECOND_SPLIT, 2));
            }

            return (float) value;
        }
    }

    ;

    /**
     * 五次方缓出
     */
    private final class QuinticEaseOutInterpolator implements Interpolator {

        private double value;

        @Override
        public float getInterpolation(float completion) {
            // Example: 0.5 gives 1 - 0.5^5 = 0.96875.
            value = 1 - Math.pow(1d - completion, 5);

            return (float) value;
        }

    }
}
