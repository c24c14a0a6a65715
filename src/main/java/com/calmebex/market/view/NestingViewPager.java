/*
 * ViewPager whose canScroll reports any nested ViewPager as scrollable, so horizontal drags over
 * an inner pager go to it instead of paging this one; other views use the default check.
 */
package com.calmebex.market.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class NestingViewPager extends ViewPager {
    public NestingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestingViewPager(Context context) {
        super(context);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v != this && v instanceof ViewPager) {
            return true;
        }

        return super.canScroll(v, checkV, dx, x, y);
    }
}
