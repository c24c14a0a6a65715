/*
 * A PullViewBase whose single content view is an ObservableScrollView with over-scroll effects
 * turned off. The raw supertype makes getContentView return a plain View, which is why callers
 * cast it.
 */
package com.rt.market.fresh.detail.view.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PullObScrollview extends PullViewBase {

    @Override
    protected View createContentView(Context context, AttributeSet attrs) {
        return createScrollView(context, attrs);
    }

    public PullObScrollview(Context context) {
        super(context);
    }

    public PullObScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 创建可监听滚动的ScrollView
     */
    protected ObservableScrollView createScrollView(Context context, AttributeSet attrs) {
        // The layout attributes are passed on to the inner scroll view.
        ObservableScrollView scrollView = new ObservableScrollView(context, attrs);
        scrollView.setOverScrollMode(OVER_SCROLL_NEVER);
        return scrollView;
    }
}
