/*
 * Builds the ValueAnimators for the parts of a refresh animation, each tagged with the Type it was
 * built for. Every factory makes a new instance through the private constructor and loads the
 * given float values. It then pairs an interpolator from RefreshInterpolator with the
 * RefreshEvaluator for that part, so callers such as RefreshAnimatorUtil pass only start and end
 * values. getType later tells which factory built an animator.
 */
package com.calmebex.market.anim.account;

import android.util.Log;

import com.nineoldandroids.animation.ValueAnimator;

public final class RefreshAnimator extends ValueAnimator {

	private static final String TAG = "RefreshAnimator";

	private static final boolean DEBUG = false;

	/**
	 * Set once in the constructor and read only through getType.
	 */
	private final Type type;

	public enum Type {
		POS_X, POS_Y, ROT, BOUNCE_POS_Y, ALPHA_FADE_IN, ALPHA_FADE_OUT
	}

	private RefreshAnimator(Type type) {
		this.type = type;
	}

	public static ValueAnimator createPosXAnimator(float... values) {
		ValueAnimator animator = new RefreshAnimator(Type.POS_X);
		animator.setFloatValues(values);
		animator.setRepeatMode(-1);
		animator.setInterpolator(RefreshInterpolator.UNIFORM_INTERPOLATOR);
		animator.setEvaluator(RefreshEvaluator.XAXIS_EVALUATOR);

		return animator;
	}

	public static ValueAnimator createPosYAnimator(float... values) {
		ValueAnimator animator = new RefreshAnimator(Type.POS_Y);
		animator.setFloatValues(values);
		animator.setRepeatMode(-1);
		// Only the vertical-position animator uses the accelerating curve; the x, rotation and
		// alpha animators use the identity curve.
		animator.setInterpolator(RefreshInterpolator.ACCELERATE_INTERPOLATOR);
		animator.setEvaluator(RefreshEvaluator.YAXIS_EVALUATOR);

		return animator;
	}

	public static ValueAnimator createRotAnimator(float... values) {
		ValueAnimator animator = new RefreshAnimator(Type.ROT);
		animator.setFloatValues(values);
		animator.setRepeatMode(-1);
		animator.setInterpolator(RefreshInterpolator.UNIFORM_INTERPOLATOR);
		animator.setEvaluator(RefreshEvaluator.ROT_EVALUATOR);

		return animator;
	}

	public static ValueAnimator createBounceAnimator(float... values) {
		ValueAnimator animator = new RefreshAnimator(Type.BOUNCE_POS_Y);
		animator.setFloatValues(values);
		animator.setRepeatMode(-1);
		// The bounce curve returns to 0 at the end of its run, so the animated value ends back at
		// the first value passed, not the last.
		animator.setInterpolator(RefreshInterpolator.BOUNCE_INTERPOLATOR);
		animator.setEvaluator(RefreshEvaluator.BOUNCE_YAXIS_EVALUATOR);

		return animator;
	}

	public static ValueAnimator createAlphaFadeInAnimator(float... values) {
		ValueAnimator animator = new RefreshAnimator(Type.ALPHA_FADE_IN);
		animator.setFloatValues(values);
		animator.setRepeatMode(-1);
		animator.setInterpolator(RefreshInterpolator.UNIFORM_INTERPOLATOR);
		animator.setEvaluator(RefreshEvaluator.ALPHA_FADE_IN_EVALUATOR);

		return animator;
	}

	public static ValueAnimator createAlphaFadeOutAnimator(float... values) {
		ValueAnimator animator = new RefreshAnimator(Type.ALPHA_FADE_OUT);
		animator.setFloatValues(values);
		animator.setRepeatMode(-1);
		animator.setInterpolator(RefreshInterpolator.UNIFORM_INTERPOLATOR);
		animator.setEvaluator(RefreshEvaluator.ALPHA_FADE_OUT_EVALUATOR);

		return animator;
	}

	public Type getType() {
		return type;
	}

	/**
	 * Writes to the debug log only when enabled is true; DEBUG holds false.
	 */
	private static void logIfEnabled(boolean enabled, String tag, String msg) {
		if (enabled)
			Log.d(tag, msg);
	}
}
