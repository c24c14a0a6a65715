package com.calmebex.market.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.calmebex.common.ObservableScrollView;
import com.calmebex.pullView.PullViewBase;

/**
 * Pull view whose refreshable view is an ObservableScrollView. PullObLineGroupView casts the
 * content view to that type.
 */
public class PullObScrollview extends PullViewBase{
    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        return createContentView(context, attrs);
    }

    public PullObScrollview(Context context) {
        super(context);
    }

    public PullObScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Subclasses can override this, but the return type must remain ObservableScrollView for the
     * casts in PullObLineGroupView.
     */
    protected ObservableScrollView createContentView(Context context, AttributeSet attrs) {
        return new ObservableScrollView(context, attrs);
    }
}
