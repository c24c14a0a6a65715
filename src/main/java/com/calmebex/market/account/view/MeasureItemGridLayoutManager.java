package com.calmebex.market.account.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A grid layout manager that measures its items, so a RecyclerView with wrap_content (a filter
 * bar, a category panel) takes the height of its rows.
 */
public class MeasureItemGridLayoutManager extends GridLayoutManager {

    public MeasureItemGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        setAutoMeasureEnabled(true);
    }
}
