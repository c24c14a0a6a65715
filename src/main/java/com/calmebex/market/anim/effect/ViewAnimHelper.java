/*
 * Drives expand and collapse height animations and arrow rotations, keeping the last animator of
 * each kind in a static WeakReference so a repeat call can reuse it and a call in the opposite
 * direction can cancel it. Expand and collapse resize the view through its LayoutParams on every
 * frame. They tag the view with the started animator's toString, so the next call can tell whether
 * the cached animator belongs to this view. Once a referent has been collected, get() returns null
 * and a new animator is built.
 */
package com.calmebex.market.anim.effect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.calmebex.market.R;

import java.lang.ref.WeakReference;

public class ViewAnimHelper {
	// 维护可展开了收缩动画
	private static WeakReference<ValueAnimator> expandAnimRef = new WeakReference<>(null);
	private static WeakReference<ValueAnimator> collapseAnimRef = new WeakReference<>(null);

	// 维护旋转动画
	private static WeakReference<ObjectAnimator> rotateDownAnimRef = new WeakReference<>(null);
	private static WeakReference<ObjectAnimator> rotateUpAnimRef = new WeakReference<>(null);

	// 测量模式
	public static int MODE_HEIGHT = 0;
	public static int MODE_WIDTH = 1;
	private static int tagAnimKey = R.id.rtfn_tag_anim;
	private static int tagFirstKey = R.id.rtfn_tag_first;

	// 清空动画引用
	public static void clear() {
		// Only drops the references; animators still running are not cancelled.
		expandAnimRef = new WeakReference<>(null);
		collapseAnimRef = new WeakReference<>(null);
		rotateDownAnimRef = new WeakReference<>(null);
		rotateUpAnimRef = new WeakReference<>(null);
	}

	/** 获取view宽高 */
	public static int measureSize(View view, int mode) {
		int size = 0;
		// UNSPECIFIED on both axes lets the view report the size it wants regardless of its
		// parent; a mode other than MODE_HEIGHT or MODE_WIDTH returns 0.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		if (mode == MODE_HEIGHT) {
			size = view.getMeasuredHeight();
		} else if (mode == MODE_WIDTH) {
			size = view.getMeasuredWidth();
		}
		return size;
	}

	/** 动态改变view的高度动画 */
	public static ValueAnimator createHeightAnimator(final View view, int start, int end) {
		ValueAnimator animator = ValueAnimator.ofInt(start, end);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer) animation.getAnimatedValue();
				// Writes the new height each frame and reassigns the params so the view lays out
				// again; the view must already have LayoutParams.
				ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
				layoutParams.height = value;
				view.setLayoutParams(layoutParams);
			}
		});
		return animator;
	}

	/** 旋转属性动画 */
	private static ObjectAnimator createRotateAnimator(View view, int from, int to, int duration) {
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
				PropertyValuesHolder.ofFloat("rotation", from, to)).setDuration(duration);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		return animator;
	}

	/***
	 * 展开
	 * 
	 * @param view
	 *            需要展开的view
	 * @param duration
	 *            展开后的高度
	 * @param listener
	 * */
	public static void expandHeight(final View view, int duration, @Nullable Animator.AnimatorListener listener) {
		// Cancelling a running collapse fires its end listener, which sets the view GONE; the
		// visibility check comes after it, so the view is made visible again.
		if (collapseAnimRef.get() != null) {
			collapseAnimRef.get().cancel();
		}
		if (!view.isShown()) {
			view.setVisibility(View.VISIBLE);
		}
		ValueAnimator animator = expandAnimRef.get();
		// The cached animator is reused only when its toString matches the tag this view got at
		// the last expand. The listener is attached only when a new animator is built, so a
		// listener passed on a reuse call is not added.
		if (animator == null || !animator.toString().equals(view.getTag(tagAnimKey))) {
			animator = createHeightAnimator(view, 0, duration);
			if (listener != null) {
				animator.addListener(listener);
			}
		}
		// The value named duration is the end height in pixels, so 240 grows the view from 0 to
		// 240; no duration is set, so the animator's default applies.
		animator.setIntValues(0, duration);
		animator.start();
		view.setTag(tagAnimKey, animator.toString());
		expandAnimRef = new WeakReference<>(animator);
	}

	/***
	 * 展开
	 * 
	 * @param view
	 *            需要展开的view
	 * @param duration
	 *            展开后的高度
	 * */
	public static void expandHeight(final View view, int duration) {
		expandHeight(view, duration, null);
	}

	/***
	 * 收缩，收缩完要隐藏
	 * 
	 * @param view
	 *            需要收缩的view
	 * @param duration
	 *            收缩前的高度
	 * @param listener
	 * */
	public static void collapseHeight(final View view, int duration, @Nullable Animator.AnimatorListener listener) {
		if (expandAnimRef.get() != null && expandAnimRef.get().toString().equals(view.getTag(tagAnimKey))) {
			expandAnimRef.get().cancel();
		}
		ValueAnimator animator = collapseAnimRef.get();
		// Reuse is checked against the separate tagFirstKey tag, so the expand and collapse
		// records on a view don't overwrite each other.
		if (animator == null || !animator.toString().equals(view.getTag(tagFirstKey))) {
			animator = createHeightAnimator(view, duration, 0);
			// Added only when the animator is built, so each collapse animator hides the view it
			// was created for once the height reaches 0 or it is cancelled.
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					view.setVisibility(View.GONE);
				}
			});
			if (listener != null) {
				animator.addListener(listener);
			}
		}
		animator.setIntValues(duration, 0);
		animator.start();
		view.setTag(tagFirstKey, animator.toString());
		collapseAnimRef = new WeakReference<>(animator);
	}

	/***
	 * 收缩，收缩完要隐藏
	 * 
	 * @param view
	 *            需要收缩的view
	 * @param duration
	 *            收缩前的高度
	 * */
	public static void collapseHeight(final View view, int duration) {
		collapseHeight(view, duration, null);
	}

	/***
	 * 展开箭头默认向下，旋转180度
	 * 
	 * @param view
	 *            需要展开的箭头view
	 * @param duration
	 *            时长
	 * @param listener
	 * */
	public static void rotateDown(View view, int duration, @Nullable Animator.AnimatorListener listener) {
		if (rotateUpAnimRef.get() != null) {
			rotateUpAnimRef.get().cancel();
		}
		if (!view.isShown()) {
			view.setVisibility(View.VISIBLE);
		}
		ObjectAnimator animator = rotateDownAnimRef.get();
		// A new animator is built whenever the view or duration differs from the cached one's, so
		// reuse covers only repeat calls on the same arrow with the same timing.
		if (animator == null || view != animator.getTarget() || duration != animator.getDuration()) {
			// Runs 0 to 180 while rotateUp runs 180 to 360, so each run starts from a fixed angle,
			// not from the arrow's current one.
			animator = createRotateAnimator(view, 0, 180, duration);
			if (listener != null) {
				animator.addListener(listener);
			}
			animator.setInterpolator(new AccelerateDecelerateInterpolator());
		}
		animator.start();
		rotateDownAnimRef = new WeakReference<>(animator);
	}

	/***
	 * 展开箭头默认向下，旋转180度
	 * 
	 * @param view
	 *            需要展开的箭头view
	 * @param duration
	 *            时长
	 * */
	public static void rotateDown(View view, int duration) {
		rotateDown(view, duration, null);
	}

	/***
	 * 上升箭头，旋转180
	 * 
	 * @param view
	 *            需要展开的箭头view
	 * @param duration
	 *            时长
	 * @param listener
	 * */
	public static void rotateUp(View view, int duration, @Nullable Animator.AnimatorListener listener) {
		if (rotateDownAnimRef.get() != null) {
			rotateDownAnimRef.get().cancel();
		}
		ObjectAnimator animator = rotateUpAnimRef.get();
		if (animator == null || view != animator.getTarget() || duration != animator.getDuration()) {
			animator = createRotateAnimator(view, 180, 360, duration);
			if (listener != null) {
				animator.addListener(listener);
			}
			animator.setInterpolator(new AccelerateDecelerateInterpolator());
		}
		animator.start();
		rotateUpAnimRef = new WeakReference<>(animator);
	}

	/***
	 * 上升箭头，旋转180
	 * 
	 * @param view
	 *            需要展开的箭头view
	 * @param duration
	 *            时长
	 * */
	public static void rotateUp(View view, int duration) {
		rotateUp(view, duration, null);
	}

	/**
	 * 旋转箭头，180度
	 * 
	 * @param view
	 *            需要旋转的view
	 * @param duration
	 *            时长
	 * */
	public static void rotateArrow(View view, int duration, @Nullable Animation.AnimationListener listener) {
		// Unlike rotateDown, this is a view Animation pivoting on the centre: it changes only how
		// the view is drawn, not its rotation property, and setFillAfter keeps the 180 degree
		// frame shown after it ends.
		RotateAnimation rotateAnimation = new RotateAnimation(0, 180,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(duration);
		rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		rotateAnimation.setFillAfter(true);
		if (listener != null) {
			rotateAnimation.setAnimationListener(listener);
		}
		view.startAnimation(rotateAnimation);
	}
}
