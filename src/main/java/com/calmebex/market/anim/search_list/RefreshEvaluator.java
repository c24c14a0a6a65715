/*
 * Enum singleton evaluator that interpolates float animator values linearly. Its one constant
 * forwards each evaluate call to a private LinearFloatEvaluator.
 */
package com.calmebex.market.anim.search_list;

import android.util.Log;

import com.nineoldandroids.animation.TypeEvaluator;

public enum RefreshEvaluator implements TypeEvaluator {
	
	EVALUATOR("evaluator");

	private final String _id;
	
	private TypeEvaluator<Float> mEvaluator;
	
	@Override
	public Object evaluate(float fraction, Object startValue, Object endValue) {
        // Both values are cast to Float, so this works only with animators fed float values. A
        // null value fails when the delegate unboxes it.
        return evaluateFloat(fraction, (Float) startValue, (Float) endValue);
    }
	
	public Float evaluateFloat(float fraction, Float startValue, Float endValue) {
        return mEvaluator.evaluate(fraction, startValue, endValue);
	}

	private RefreshEvaluator(String id) {
		_id = id;
		mEvaluator = new LinearFloatEvaluator();
	}

	@Override
	public String toString() {
		return _id;
	}
	
	private void logDebug(final boolean debug, final String TAG,
			final String msg) {
		if (debug) {
			Log.d(TAG, msg);
		}
	}
	
	/**
	 * Linear Float Evaluator.
	 */
	private static final class LinearFloatEvaluator implements TypeEvaluator {
		
		public LinearFloatEvaluator() {
			
		}
		
		@Override
		public Object evaluate(float fraction, Object startValue, Object endValue) {
	        return evaluateFloat(fraction, (Float) startValue, (Float) endValue);
	    }
		
		public Float evaluateFloat(float fraction, Float startValue, Float endValue) {
	        // Fractions outside 0..1 work too. With start 10 and end 20, a fraction of 0.25 gives
	        // 12.5 and a fraction of -1 gives 0, which is the kind of fraction the sine-cart curve
	        // produces.
	        float ret = startValue + (endValue - startValue) * fraction;
	        return ret;
		}
	}
}
