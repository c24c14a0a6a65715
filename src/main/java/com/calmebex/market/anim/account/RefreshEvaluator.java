/*
 * Supplies the TypeEvaluators that RefreshAnimator attaches to its animators, one enum constant
 * per animated property. Each constant's constructor matches its id string and creates a private
 * delegate; evaluate casts both ends to Float and hands them to that delegate. Every delegate
 * computes the same linear blend start + (end - start) * t, so the shape of each animation comes
 * only from the interpolator that supplies t.
 */
package com.calmebex.market.anim.account;

import android.util.Log;

import com.nineoldandroids.animation.TypeEvaluator;

public enum RefreshEvaluator implements TypeEvaluator {
	XAXIS_EVALUATOR("xaxis"), YAXIS_EVALUATOR("yaxis"), BOUNCE_YAXIS_EVALUATOR("bounce_yaxis"), ROT_EVALUATOR(
			"rotate"), ALPHA_FADE_IN_EVALUATOR("alpha_fade_in"), ALPHA_FADE_OUT_EVALUATOR("alpha_fade_out");

	private static final String TAG = "RefreshEvaluator";

	private static final boolean DEBUG = false;

	private final String _id;
	/**
	 * Chosen once by the constructor; each of the six ids passed above matches one branch, so it
	 * is set for every constant.
	 */
	private TypeEvaluator<Float> mEvaluator;

	@Override
	public Object evaluate(float fraction, Object startValue, Object endValue) {
		// Start and end must be Float, as the float values set by RefreshAnimator give; any other
		// type fails the cast with a ClassCastException.
		return evaluateFloat(fraction, (Float) startValue, (Float) endValue);
	}

	public Float evaluateFloat(float fraction, Float startValue, Float endValue) {
		return mEvaluator.evaluate(fraction, startValue, endValue);
	}

	/**
	 * The first two checks stand alone and the rest form one chain; since the ids all differ,
	 * exactly one branch assigns.
	 */
	private RefreshEvaluator(String id) {
		this._id = id;

		if ("xaxis".equals(_id)) {
			mEvaluator = new XaxisEvaluator();
		}

		if ("yaxis".equals(_id)) {
			mEvaluator = new YaxisEvaluator();
		}

		if ("bounce_yaxis".equals(_id)) {
			mEvaluator = new BounceYaxisEvaluator();
		} else if ("rotate".equals(_id)) {
			mEvaluator = new RotateEvaluator();
		} else if ("alpha_fade_in".equals(_id)) {
			mEvaluator = new AlphaFadeInEvaluator();
		} else if ("alpha_fade_out".equals(_id)) {
			mEvaluator = new AlphaFadeOutEvaluator();
		}
	}

	@Override
	public String toString() {
		return this._id;
	}

	private final class XaxisEvaluator implements TypeEvaluator {
		@Override
		public Object evaluate(float t, Object startValue, Object endValue) {
			return lerp(t, (Float) startValue, (Float) endValue);
		}

		/**
		 * t is the interpolated fraction: with start 100, end 200 and t 0.25 the result is 125,
		 * while a t above 1, as the accelerate curve gives mid-run, overshoots the end value.
		 */
		public Float lerp(float t, Float startValueX, Float endValueX) {
			Float x = startValueX + (endValueX - startValueX) * t;
			return x;
		}
	}

	private final class YaxisEvaluator implements TypeEvaluator {
		@Override
		public Object evaluate(float t, Object startValue, Object endValue) {
			return lerp(t, (Float) startValue, (Float) endValue);
		}

		public Float lerp(float t, Float startValueY, Float endValueY) {
			Float y = startValueY + (endValueY - startValueY) * t;
			return y;
		}
	}

	private final class BounceYaxisEvaluator implements TypeEvaluator {
		@Override
		public Object evaluate(float t, Object startValue, Object endValue) {
			return lerp(t, (Float) startValue, (Float) endValue);
		}

		public Float lerp(float t, Float bounceStartValueY, Float bounceEndValueY) {
			// Under the bounce curve t peaks at 0.2, so y moves a fifth of the way toward the end
			// value and comes back to the start.
			Float y = bounceStartValueY + (bounceEndValueY - bounceStartValueY) * t;
			return y;
		}
	}

	private final class RotateEvaluator implements TypeEvaluator {
		@Override
		public Object evaluate(float t, Object startValue, Object endValue) {
			return lerp(t, (Float) startValue, (Float) endValue);
		}

		public Float lerp(float t, Float startValueRot, Float endValueRot) {
			Float rot = startValueRot + (endValueRot - startValueRot) * t;
			return rot;
		}
	}

	private final class AlphaFadeInEvaluator implements TypeEvaluator {
		@Override
		public Object evaluate(float t, Object startValue, Object endValue) {
			return lerp(t, (Float) startValue, (Float) endValue);
		}

		public Float lerp(float t, Float startValue, Float endValue) {
			Float alpha = startValue + (endValue - startValue) * t;
			return alpha;
		}
	}

	private final class AlphaFadeOutEvaluator implements TypeEvaluator {
		@Override
		public Object evaluate(float t, Object startValue, Object endValue) {
			return lerp(t, (Float) startValue, (Float) endValue);
		}

		public Float lerp(float t, Float startValue, Float endValue) {
			Float alpha = startValue + (endValue - startValue) * t;
			return alpha;
		}
	}

	/**
	 * Writes to the debug log only when enabled is true.
	 */
	private void logIfEnabled(boolean enabled, String tag, String msg) {
		if (enabled)
			Log.d(tag, msg);
	}
}
