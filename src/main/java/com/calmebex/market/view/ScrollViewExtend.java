/*
 * Calls the listener with only the new top edge t on every scroll change; the horizontal and old
 * offsets are dropped.
 */
package com.calmebex.market.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A ScrollView that tells its listener the new vertical scroll position. */
public class ScrollViewExtend extends ScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(int scrollY);
    }

    private ScrollViewListener scrollViewListener;

    public ScrollViewExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The ScrollView's own handling runs first; the listener is told after it.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(t);
        }
    }
}
