package com.calmebex.moumou.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A row of the views an adapter makes, side by side (the product pictures of an order package).
 */
public class MMOrderListHorizontalListView extends LinearLayout {

    public MMOrderListHorizontalListView(Context context) {
        this(context, null);
    }

    public MMOrderListHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setAdapter(ListAdapter adapter) {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
    }
}
