/*
 * A pull view whose content is an ObservableScrollView. PullObLineGroupView depends on this when
 * it casts getContentView() to track page scrolling and to read measured heights.
 */
package com.calmebex.market.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.rt.market.fresh.detail.view.pull.ObservableScrollView;
import com.rt.market.fresh.detail.view.pull.PullViewBase;

public class PullObScrollview extends PullViewBase{
    public PullObScrollview(Context context) {
        super(context);
    }

    public PullObScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected ObservableScrollView createContentView(Context context, AttributeSet attrs) {
        return new ObservableScrollView(context, attrs);
    }
}
