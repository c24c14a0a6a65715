/*
 * Runs paired slide, move and fade animations on a view, each pair being a motion and its reverse.
 * Every method first cancels the opposite animator of its pair, builds its own ObjectAnimator into
 * a field on the first call, then starts it. Because the stored animator is reused, the view,
 * distances and measured heights taken on the first call hold for the life of this object, and a
 * later call with another view still animates the first one.
 */
package com.calmebex.market.anim.account;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

public class SlideAnimator {

	private ObjectAnimator slideInAnimator, slideBackAnimator, moveUpAnimator, moveDownAnimator, fadeInRiseAnimator,
			fadeOutFallAnimator, fadeOutAnimator, fadeInAnimator, moveUpByAnimator, moveDownByAnimator;

	/**
	 * Slides translationX from 0 to distance. Only duration is updated on later calls.
	 */
	public void slideIn(View view, float distance, long duration) {
		// Cancelling the reverse slide first stops it from writing translationX while this one
		// runs.
		if (slideBackAnimator != null)
			slideBackAnimator.cancel();

		if (slideInAnimator == null) {
			slideInAnimator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("translationX", 0, distance));
			slideInAnimator.setInterpolator(new LinearInterpolator());
		}
		// Duration is applied on every call here, whereas the other methods fix it when the
		// animator is built.
		slideInAnimator.setDuration(duration);
		slideInAnimator.start();

	}

	public void slideBack(View view, float distance) {
		if (slideInAnimator != null)
			slideInAnimator.cancel();
		if (slideBackAnimator == null) {
			// Lasts 150 ms whatever the caller's timing.
			slideBackAnimator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("translationX", distance, 0))
					.setDuration(150);
			slideBackAnimator.setInterpolator(new LinearInterpolator());
		}
		slideBackAnimator.start();
	}

	public void moveUp(View view, int duration) {
		if (moveDownAnimator != null) {
			moveDownAnimator.cancel();
		}
		if (moveUpAnimator == null) {
			// The end is 1.29 times the measured height read now: a height of 100 px sends
			// translationY from 0 to -129. A view not yet measured gives 0 here, which stays for
			// later calls, and the duration is likewise fixed at this first call.
			moveUpAnimator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("translationY", 0,
					-(float) (view.getMeasuredHeight() * 1.29))).setDuration(duration);
			moveUpAnimator.setInterpolator(new DecelerateInterpolator());
		}
		moveUpAnimator.start();
	}

	public void moveDown(View view, int duration) {
		if (moveUpAnimator != null) {
			moveUpAnimator.cancel();
		}
		if (moveDownAnimator == null) {
			moveDownAnimator = ObjectAnimator.ofPropertyValuesHolder(view,
					PropertyValuesHolder.ofFloat("translationY", -(float) (view.getMeasuredHeight() * 1.29), 0))
					.setDuration(duration);
			moveDownAnimator.setInterpolator(new DecelerateInterpolator());
		}
		moveDownAnimator.start();

	}

	public void fadeInAndRise(View view, int duration) {
		if (fadeOutFallAnimator != null) {
			fadeOutFallAnimator.cancel();
		}
		if (fadeInRiseAnimator == null) {
			// Alpha goes from 0 to 1 while translationY goes from 0.85 to -0.44 times the measured
			// height, from 85 to -44 for 100 px; fadeOutAndFall plays the same path reversed.
			fadeInRiseAnimator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f),
					PropertyValuesHolder.ofFloat("translationY", (float) (view.getMeasuredHeight() * 0.85),
							-(float) (view.getMeasuredHeight() * 0.44))).setDuration(duration);
			fadeInRiseAnimator.setInterpolator(new DecelerateInterpolator());
		}
		fadeInRiseAnimator.start();
	}

	public void fadeOutAndFall(View view, int duration) {
		if (fadeInRiseAnimator != null) {
			fadeInRiseAnimator.cancel();
		}
		if (fadeOutFallAnimator == null) {
			fadeOutFallAnimator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f),
					PropertyValuesHolder.ofFloat("translationY", -(float) (view.getMeasuredHeight() * 0.44),
							(float) (view.getMeasuredHeight() * 0.85))).setDuration(duration);
			fadeOutFallAnimator.setInterpolator(new DecelerateInterpolator());
		}
		fadeOutFallAnimator.start();
	}

	public void fadeOut(View view, int duration) {
		if (fadeInAnimator != null) {
			fadeInAnimator.cancel();
		}
		if (fadeOutAnimator == null) {
			fadeOutAnimator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f))
					.setDuration(duration);
			fadeOutAnimator.setInterpolator(new DecelerateInterpolator());
		}
		fadeOutAnimator.start();
	}

	public void fadeIn(View view, int duration) {
		if (fadeOutAnimator != null) {
			fadeOutAnimator.cancel();
		}
		if (fadeInAnimator == null) {
			fadeInAnimator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f))
					.setDuration(duration);
			fadeInAnimator.setInterpolator(new DecelerateInterpolator());
		}
		fadeInAnimator.start();
	}

	public void moveUpBy(View view, int distance, int duration) {
		if (moveDownByAnimator != null) {
			moveDownByAnimator.cancel();
		}
		if (moveUpByAnimator == null) {
			// The distance from the first call is kept, so a later call with another distance
			// still moves by the first one.
			moveUpByAnimator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("translationY", 0, -distance))
					.setDuration(duration);
			moveUpByAnimator.setInterpolator(new DecelerateInterpolator());
		}
		moveUpByAnimator.start();
	}

	public void moveDownBy(View view, int distance, int duration) {
		if (moveUpByAnimator != null) {
			moveUpByAnimator.cancel();
		}
		if (moveDownByAnimator == null) {
			// Starts from -distance, so it mirrors moveUpBy only when both got the same distance
			// on their first calls.
			moveDownByAnimator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("translationY", -distance, 0))
					.setDuration(duration);
			moveDownByAnimator.setInterpolator(new DecelerateInterpolator());
		}
		moveDownByAnimator.start();
	}
}
