package com.rt.market.fresh.search.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal list (the category bar) that can bring an item to its middle.
 */
public class ScrollCenterRecycleView extends RecyclerView {

    public ScrollCenterRecycleView(Context context) {
        super(context);
    }

    public ScrollCenterRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollCenterRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Scrolls so that the item at the position stands in the middle of the list. */
    public void scrollToCenter(int position) {
        LayoutManager manager = getLayoutManager();
        if (!(manager instanceof LinearLayoutManager)) {
            scrollToPosition(position);
            return;
        }
        View child = manager.findViewByPosition(position);
        int childWidth = child != null ? child.getWidth() : 0;
        ((LinearLayoutManager) manager).scrollToPositionWithOffset(position, (getWidth() - childWidth) / 2);
    }
}
