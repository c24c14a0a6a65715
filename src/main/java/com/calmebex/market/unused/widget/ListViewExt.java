/*
 * ListView that, when the summed horizontal movement since ACTION_DOWN exceeds the vertical, lets
 * a GestureDetector decide and declines to intercept whenever the detector does not consume the
 * event. Other moves still go through ListView's own interception.
 */
package com.calmebex.market.unused.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

public class ListViewExt extends ListView {

	private GestureDetector gestureDetector;
	private float lastX;
	private float lastY;

	private float totalDx;
	private float totalDy;

	private boolean horizontalScrollAllowed;

	public ListViewExt(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(new ScrollGestureListener());
		horizontalScrollAllowed = true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		// ACTION_UP re-enables the flag for the next gesture; other actions, including
		// ACTION_CANCEL, leave it unchanged.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			horizontalScrollAllowed = true;
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			totalDx = totalDy = 0;

			lastX = ev.getX();
			lastY = ev.getY();
			break;

		case MotionEvent.ACTION_MOVE:

			// get current touch x,y
			float curX = ev.getX();
			float curY = ev.getY();
			// Absolute moves are summed since ACTION_DOWN: steps of (5,2) then (3,4) give dx 8 and
			// dy 6, so the detector branch runs.
			totalDx += Math.abs(curX - lastX);
			totalDy += Math.abs(curY - lastY);
			lastX = curX;
			lastY = curY;

			// if x moved more than y
			if (totalDx > totalDy) {
				// then do as the gesture demands
				if (!gestureDetector.onTouchEvent(ev))
					return false;
			}
			break;
		}

		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Exposes the protected computeVerticalScrollOffset to callers outside the class.
	 */
	public int getVerticalScrollOffset() {
        return computeVerticalScrollOffset();
	}
	
	class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {

			// Once one scroll step is more horizontal than vertical, the flag latches false until
			// ACTION_UP, and returning false makes onInterceptTouchEvent decline the event.
			if (horizontalScrollAllowed) {
				if (Math.abs(distanceY) >= Math.abs(distanceX)) {
					horizontalScrollAllowed = true;
				} else {
					horizontalScrollAllowed = false;
				}
			}

			return horizontalScrollAllowed;
		}
	}

}
