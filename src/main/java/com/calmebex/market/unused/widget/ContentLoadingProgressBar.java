package com.calmebex.market.unused.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/**
 * 支持最小显示时间和延迟显示的进度条
 */
public class ContentLoadingProgressBar extends ProgressBar {
	/**
	 * Milliseconds the bar stays visible once shown.
	 */
	private static final int MIN_SHOW_TIME = 500;
	/**
	 * Milliseconds before a requested show takes effect. hide() within this window removes
	 * delayedShow, so a short load never shows the bar.
	 */
	private static final int MIN_DELAY = 500;

	/**
	 * -1 means not shown yet. hide() then hides at once.
	 */
	long startTime = -1L;
	boolean postedHide = false;
	boolean postedShow = false;
	boolean dismissed = false;

	private final Runnable delayedHide = new DelayedHideRunnable(this);

	private final Runnable delayedShow = new DelayedShowRunnable(this);

	public ContentLoadingProgressBar(Context context) {
		this(context, null);
	}

	public ContentLoadingProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Drops pending runnables so none fire after the view moves between windows.
		removeDelayedCallbacks();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeDelayedCallbacks();
	}
	
	private void removeDelayedCallbacks() {
		removeCallbacks(delayedHide);
		removeCallbacks(delayedShow);
	}

	/**
	 * Hides the progress view. If it has been shown for less than the minimum
	 * show time, hiding is posted with a delay.
	 */
	public void hide() {
		dismissed = true;
		removeCallbacks(delayedShow);
		postedShow = false;
		// Example: startTime 1000 and hide() at 1200 give diff 200, so the hide is posted 300 ms
		// later.
		long diff = System.currentTimeMillis() - startTime;
		if (diff < MIN_SHOW_TIME && startTime != -1) {
			// Not shown long enough yet, post a delayed hide.
			if (!postedHide) {
				postDelayed(delayedHide, MIN_SHOW_TIME - diff);
				postedHide = true;
			}
		} else {
			setVisibility(View.GONE);
		}
	}

	/**
	 * Posts showing the progress view after a minimum delay.
	 */
	public void show() {
		// Reset the start time.
		startTime = -1L;
		dismissed = false;
		removeCallbacks(delayedHide);
		postedHide = false;
		// Repeated show() calls keep the first pending show and do not restart the delay.
		if (!postedShow) {
			postDelayed(delayedShow, MIN_DELAY);
			postedShow = true;
		}
	}

}
