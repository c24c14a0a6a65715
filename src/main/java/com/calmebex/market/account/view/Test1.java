/*
 * Hosts children the user can drag inside this layout through a ViewDragHelper that init builds
 * with sensitivity 1 and the inner callback. onInterceptTouchEvent resets the helper at each down
 * or cancel and lets it decide whether to take the gesture; onTouchEvent then feeds it every
 * event. The callback captures any child and clamps each proposed position into the layout's
 * bounds.
 */
package com.calmebex.market.account.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class Test1 extends LinearLayout {

	private ViewDragHelper mDragHelper;

	@TargetApi(11)
	public Test1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public Test1(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public Test1(Context context) {
		super(context);
		init();
	}

	private void init() {
		mDragHelper = ViewDragHelper.create(this, 1f, new ViewDragCallback());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_CANCEL:
			mDragHelper.cancel();
			break;
		}
		return mDragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		mDragHelper.processTouchEvent(e);
		// Returning true keeps the rest of the gesture coming here, so the helper sees the whole
		// drag.
		return true;
	}

	private class ViewDragCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			return true;
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			System.out.println("left = " + left + ", dx = " + dx);
			// The horizontal range runs from left padding to width minus right padding minus child
			// width: with width 500, paddings 20 and a child 100 wide, a left of 400 becomes 380.
			if (getPaddingLeft() > left) {
				left = getPaddingLeft();
			} else if (left > getWidth() - getPaddingRight() - child.getWidth()) {
				left = getWidth() - getPaddingRight() - child.getWidth();
			}
			return left;
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			if (getPaddingTop() > top) {
				top = getPaddingTop();
			} else if (getHeight() - child.getHeight() < top) {
				top = getHeight() - child.getHeight();
			}
			return top;
		}

		@Override
		public void onViewDragStateChanged(int state) {
			super.onViewDragStateChanged(state);
		}
	}

}
