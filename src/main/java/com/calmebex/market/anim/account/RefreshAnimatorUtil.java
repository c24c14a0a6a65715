/*
 * Plays and cancels one refresh animation on a view, keeping the current AnimatorSet in a static
 * field so cancelRefreshAnimation can reach it later. playRefreshAnimation builds five animators
 * from RefreshAnimator, ties each to a view property through applyOnUpdate and chains them into
 * three phases.
 */
package com.calmebex.market.anim.account;

import android.util.Log;

import com.calmebex.market.account.view.AnimatedTextView;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

public final class RefreshAnimatorUtil {

	private static final String TAG = "RefreshAnimatorUtil";

	private static final boolean DEBUG = false;

	private static AnimatorSet animatorSet;

	private RefreshAnimatorUtil() {
	}

	/**
	 * normalPos needs at least four entries and downPos at least five, or an
	 * ArrayIndexOutOfBoundsException is thrown; the bounce starts at downPos[1], where the y move
	 * ends.
	 */
	public static void playRefreshAnimation(AnimatedTextView view, float[] normalPos, float[] downPos,
			long duration) {
		ValueAnimator posXAnimator = RefreshAnimator.createPosXAnimator(normalPos[0], downPos[0]);
		ValueAnimator posYAnimator = RefreshAnimator.createPosYAnimator(normalPos[1], downPos[1]);
		ValueAnimator bounceAnimator = RefreshAnimator.createBounceAnimator(downPos[1], downPos[2]);
		ValueAnimator rotAnimator = RefreshAnimator.createRotAnimator(normalPos[2], downPos[3]);
		ValueAnimator alphaFadeOutAnimator = RefreshAnimator.createAlphaFadeOutAnimator(normalPos[3], downPos[4]);

		posXAnimator.setTarget(view);
		posYAnimator.setTarget(view);
		bounceAnimator.setTarget(view);
		rotAnimator.setTarget(view);
		alphaFadeOutAnimator.setTarget(view);

		applyOnUpdate(posXAnimator, view, 'x');
		applyOnUpdate(posYAnimator, view, 'y');
		applyOnUpdate(bounceAnimator, view, 'y');
		applyOnUpdate(rotAnimator, view, 'r');
		applyOnUpdate(alphaFadeOutAnimator, view, 'a');

		// Each call replaces the stored set, so cancelRefreshAnimation reaches only the latest
		// one.
		animatorSet = new AnimatorSet();
		// x, y and rotation run together, the bounce follows x, and the fade follows the bounce;
		// setDuration applies to each child, so a duration of 300 gives phases ending at 300, 600
		// and 900 ms.
		animatorSet.playTogether(posXAnimator, posYAnimator, rotAnimator);
		animatorSet.play(bounceAnimator).after(posXAnimator);
		animatorSet.play(alphaFadeOutAnimator).after(bounceAnimator);
		animatorSet.setTarget(view);
		animatorSet.setDuration(duration);
		animatorSet.start();
	}

	public static void cancelRefreshAnimation() {
		if (animatorSet != null && animatorSet.isRunning()) {
			animatorSet.cancel();
			animatorSet = null;
		}
	}

	private static void applyOnUpdate(ValueAnimator animator, final AnimatedTextView view, final char property) {
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = ((Number) animation.getAnimatedValue()).floatValue();
				// 'x', 'y' and 'r' map to position and rotation, and any other character sets
				// alpha; the y move and the bounce both write Y, but in different phases.
				switch (property) {
				case 'x':
					ViewHelper.setX(view, value);
					break;
				case 'y':
					ViewHelper.setY(view, value);
					break;
				case 'r':
					ViewHelper.setRotation(view, value);
					break;
				default:
					ViewHelper.setAlpha(view, value);
					break;
				}
			}
		});
	}

	private static void logIfEnabled(boolean enabled, String tag, String msg) {
		if (enabled)
			Log.d(tag, msg);
	}
}
