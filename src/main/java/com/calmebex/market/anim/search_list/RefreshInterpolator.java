/*
 * Timing curves for the refresh animation, exposed as enum constants. Each constant picks a
 * delegate Interpolator in its constructor by matching its id string. getInterpolation just
 * forwards to that delegate, so each constant's curve is fixed once, when the enum is initialised.
 */
package com.calmebex.market.anim.search_list;

import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

public enum RefreshInterpolator implements Interpolator {
	
	//linear:线性、conic:抛物线、sine:反复下落并自由反弹落地
	LINEAR_INTERPOLATOR("linear"), CONIC_INTERPOLATOR("conic"), SINE_INTERPOLATOR("sine"), SINE_CART_INTERPOLATOR("sine_cart"), ACCE_DECE_INTERPOLATOR("acce_dece");

	private final String _id;

	private static final String TAG = "RefreshInterpolator";

	private static final boolean DEBUG = false;
	
	private Interpolator mInterpolator;

	@Override
	public float getInterpolation(float input) {

		// This works because each of the five ids matches a branch in the constructor. A new
		// constant whose id matches no branch leaves the delegate null.
		float ret = mInterpolator.getInterpolation(input);

		return ret;
	}

	private RefreshInterpolator(String id) {
		_id = id;
		if ("linear".equals(_id)) {
			// 线性
			mInterpolator = new LinearInterpolator2();
		} else if ("conic".equals(_id)) {
			// 抛物线
			mInterpolator = new QuadraticInterpolator();
		} else if ("sine".equals(_id)) {
			// 坠落
			mInterpolator = new SineInterpolator();
		} else if ("sine_cart".equals(_id)) {
			// 正弦一周期
			mInterpolator = new SineCartInterpolator();
		} else if ("acce_dece".equals(_id)) {
			// 慢-快-慢
			mInterpolator = new AccelerateDecelerateInterpolator();
		}
	}

	@Override
	public String toString() {
		return _id;
	}
	
	private void logDebug(boolean debug, String TAG, String msg) {
		if (debug) {
			Log.d(TAG, msg);
		}

	}
	
	/**
	 * Linear Interpolator.
	 * y = x
	 * 线性：恒速运动
	 */
	private static final class LinearInterpolator2 implements Interpolator {
		@Override
		public float getInterpolation(float input) {
			return input;
		}
	}

	/**
	 * Quadratic(二次的) Interpolator.
	 * y = x^2
	 * 抛物线：先慢后快
	 */
	private static final class QuadraticInterpolator implements Interpolator {
		@Override
		public float getInterpolation(float input) {
			// Example: an input of 0.5 maps to 0.25 and 1 stays 1, so the eased value reaches the
			// end only at the finish.
			return (float) Math.pow(input, 2);
		}
	}
	
	/**
	 * Sine Interpolator.
	 * y = 0.5 * (1 + sin(4.5 * PI * x))
	 * 反复坠落几次
	 */
	private static final class SineInterpolator implements Interpolator {
		
		private final double PI = 3.141592653589793;
		
		@Override
		public float getInterpolation(float input) {
			// Input 0 gives 0.5, input 1/9 gives 1 and input 1/3 gives 0. After 2.25 sine periods,
			// input 1 ends at 1.
			double result = 0.5 * (1.0 + Math.sin(4.5 * PI * input));
			return (float) result;
		}
	}
	
	/**
	 * Sine Cart Interpolator.
	 * y = sin(2 * PI * x)
	 * 一个完整的正弦周期
	 */
	private static final class SineCartInterpolator implements Interpolator {
		
		private final double PI = 3.141592653589793;
		
		@Override
		public float getInterpolation(float input) {
			// Output spans -1 to 1 and returns to 0: input 0.25 gives 1, 0.5 gives 0 and 0.75
			// gives -1, so in the second half the animated value goes past its start in the
			// opposite direction.
			double result = Math.sin(2.0 * PI * input);
			return (float) result;
		}
	}
}
