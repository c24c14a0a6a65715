/*
 * Provides the timing curves that RefreshAnimator gives its animators: each enum constant builds a
 * private delegate in its constructor by matching its id, and getInterpolation forwards to that
 * delegate. Each constant is a single instance, so all animators using a constant share its
 * delegate.
 */
package com.calmebex.market.anim.account;

import android.util.Log;
import android.view.animation.Interpolator;

public enum RefreshInterpolator implements Interpolator {
	BOUNCE_INTERPOLATOR("bounce"), UNIFORM_INTERPOLATOR("uniform"), ACCELERATE_INTERPOLATOR("accelerate");

	private static final String TAG = "RefreshInterpolator";

	private static final boolean DEBUG = false;

	private final String _id;

	private Interpolator mInterpolator;

	@Override
	public float getInterpolation(float input) {
		return mInterpolator.getInterpolation(input);
	}

	private RefreshInterpolator(String id) {
		this._id = id;

		if ("bounce".equals(_id)) {
			mInterpolator = new BounceInterpolator();
		} else if ("accelerate".equals(_id)) {
			mInterpolator = new AccelerateInterpolator2();
		} else if ("uniform".equals(_id)) {
			mInterpolator = new UniformInterpolator();
		}
	}

	@Override
	public String toString() {
		return this._id;
	}

	private static final class BounceInterpolator implements Interpolator {
		/**
		 * lastValue and the two flags are overwritten on every call and matter only within it; the
		 * shared instance keeps whatever the last call left.
		 */
		private double lastValue;

		private boolean inFirstHalf;
		private boolean beforeSecondBoundary;

		private static final double FIRST_BOUNDARY = 0.5;
		private static final double SECOND_BOUNDARY = 0.8f;
		private static final double FIRST_SEED = 0.2f;

		private static final double SECOND_SEED = 0.1f;
		private static final double THIRD_SEED = 0.05f;
		private static final double FIRST_COEF = FIRST_SEED * Math.pow(4d, 2d);

		private static final double SECOND_COEF = SECOND_SEED * Math.pow(6.666666401757145, 2d);

		private static final double THIRD_COEF = THIRD_SEED * Math.pow(10.000000596046483, 2d);

		@Override
		public float getInterpolation(float input) {
			inFirstHalf = Double.compare(input, FIRST_BOUNDARY) < 0;
			beforeSecondBoundary = Double.compare(input, SECOND_BOUNDARY) < 0;

			// Three downward arcs, each zero at both of its ends, cover 0 to 0.5, 0.5 to 0.8 and
			// 0.8 to 1; they peak at 0.2 at input 0.25, 0.1 at 0.65 and 0.05 at 0.9, and the
			// output is back at 0 at input 1.
			if (inFirstHalf) {
				lastValue = -FIRST_COEF * input * (input - FIRST_BOUNDARY);
			} else if (!inFirstHalf && beforeSecondBoundary) {
				lastValue = -(SECOND_COEF * (input - FIRST_BOUNDARY) * (input - SECOND_BOUNDARY));
			} else {
				lastValue = -(THIRD_COEF * (input - SECOND_BOUNDARY) * (input - 1d));
			}

			return (float) lastValue;
		}
	}

	private static final class AccelerateInterpolator2 implements Interpolator {
		private static final double TENSION = 0.3;
		private double lastValue;
		private static final double COEF_A = -1d / (1d + 2d * (TENSION - Math.sqrt(0.39)));

		private static final double COEF_B = -2d * (1.3 - Math.sqrt(0.39));

		@Override
		public float getInterpolation(float input) {
			// A downward parabola with roots at 0 and about 1.351; COEF_A * (1 + COEF_B) equals 1,
			// so input 1 gives 1, while input 0.5 gives about 1.21, above the end value.
			lastValue = COEF_A * input * (input + COEF_B);
			return (float) lastValue;
		}
	}

	private static final class UniformInterpolator implements Interpolator {
		@Override
		public float getInterpolation(float input) {
			return input;
		}
	}

	private void logIfEnabled(boolean enabled, String tag, String msg) {
		if (enabled)
			Log.d(tag, msg);
	}
}
