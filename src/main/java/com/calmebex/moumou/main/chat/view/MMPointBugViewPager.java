/*
 * A ViewPager that catches IllegalArgumentException thrown by the base class's touch handling,
 * logs it, and reports the event as not handled. A flag can also stop the pager from intercepting
 * touches, which leaves swipes to its children.
 */
package com.calmebex.moumou.main.chat.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 捕获ViewPager处理触摸事件时抛出的IllegalArgumentException，并可禁止拦截滑动
 */
public class MMPointBugViewPager extends ViewPager {

    private boolean viewPagerDisabled = false;

    public MMPointBugViewPager(Context context) {
        super(context);
    }

    public MMPointBugViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisableViewpager(boolean disable) {
        viewPagerDisabled = disable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // When the flag is set, the short-circuit skips the base interception altogether.
            // onTouchEvent is not gated by the flag.
            return !viewPagerDisabled && super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Reached only after an exception, so the event is treated as not intercepted.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }
}
