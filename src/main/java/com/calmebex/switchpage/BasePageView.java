package com.calmebex.switchpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * One page of a page container: a frame holding the content view that createContentView makes,
 * filled from a PageAdapter.
 */
public abstract class BasePageView extends FrameLayout {

    public BasePageView(Context context) {
        super(context);
        addContent(context);
    }

    public BasePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addContent(context);
    }

    private void addContent(Context context) {
        addView(createContentView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract View createContentView(Context context);

    public abstract PageAdapter getPageAdapter();

    public abstract void setPageAdapter(PageAdapter adapter);

    /** Scrolls the content so that the row at position shows. */
    public abstract void setViewScrollPosition(int position);
}
