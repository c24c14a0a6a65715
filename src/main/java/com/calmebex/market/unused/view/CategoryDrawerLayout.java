/*
 * DrawerLayout that, while the tracked drawer view is open, declines to intercept touches landing
 * outside it and asks its parent not to intercept rightward moves. The drawer view must be
 * supplied through setDrawerViewWithoutIntercepting; while it is null, the parent is only told it
 * may intercept.
 */
package com.calmebex.market.unused.view;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

public class CategoryDrawerLayout extends DrawerLayout {

	private float lastTouchX = 0.0f;

	private View drawerView;
	
	public CategoryDrawerLayout(Context context) {
		super(context);
	}

	public CategoryDrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean ret = super.onInterceptTouchEvent(ev);
		
		if (drawerView != null && isDrawerOpen(drawerView)) {
			// 触点在抽屉之外时不拦截
			LayoutParams lp = (LayoutParams) drawerView
					.getLayoutParams();
			// gravity must equal Gravity.RIGHT or Gravity.LEFT exactly; for example, a right
			// drawer whose left edge is at 300 leaves a touch at x 120 to the content.
			if (lp.gravity == Gravity.RIGHT) {
				if (ev.getX() < drawerView.getLeft()) {
					ret = false;
				}
			}
			else if (lp.gravity == Gravity.LEFT) {
				if (ev.getX() > drawerView.getLeft()
						+ drawerView.getWidth()) {
					ret = false;
				}
			}
		}
		
		if (drawerView != null && this.isDrawerOpen(drawerView)) {
			// 抽屉打开且手势向右滑动时，禁止父节点拦截事件
			if (lastTouchX != 0.0f
					&& (ev.getX() - lastTouchX > 0.0f)) {
				getParent().requestDisallowInterceptTouchEvent(
						true);
			}
			else {
				getParent().requestDisallowInterceptTouchEvent(
						false);
			}
		} else {
			getParent().requestDisallowInterceptTouchEvent(
					false);
		}
		
		lastTouchX = ev.getX();
		
		return ret;
	}
	
	public void setDrawerViewWithoutIntercepting(View drawerView) {
		this.drawerView = drawerView;
	}
}
