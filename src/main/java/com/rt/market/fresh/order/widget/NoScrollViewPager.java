/*
 * A ViewPager whose swiping can be switched off: with noScroll set it neither intercepts nor
 * consumes touches, so they pass on to children and parents, while page changes made in code still
 * go through.
 */
package com.rt.market.fresh.order.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager {

    // true don't scroll
    private boolean noScroll = false;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return noScroll ? false : super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false here leaves the touch handling of the child views intact.
        return noScroll ? false : super.onInterceptTouchEvent(event);
    }

}
