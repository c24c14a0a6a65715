/*
 * Shows one child per adapter position, in a horizontal row. fill builds the children and is
 * re-run by setAdapter, setDividerWidth and each change the adapter reports. fill passes the child
 * already at each index to getView as its convertView and swaps it only when a different view
 * comes back. The gap between labels is the left margin of every label but the first.
 * getLabelWidth measures the labels at their natural size, so it can be read before layout.
 */
package com.calmebex.market.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * A row of small labels (the tags before a product title), one per item of its adapter, with a
 * gap between them. Its width tells the title how much room to leave before the name.
 */
public class LabelView extends LinearLayout {

    /**
     * The adapter whose changes the observer is registered to; swapped only through setAdapter.
     */
    private BaseAdapter adapter;
    /**
     * The gap in pixels, put before every label except the first.
     */
    private int dividerWidth;
    /**
     * Rebuilds the row on each change the adapter reports.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }
    };

    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null) {
            // The old adapter stops refilling this row once it is replaced.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fill();
    }

    public void setDividerWidth(int dividerWidth) {
        this.dividerWidth = dividerWidth;
        // Refills so that the margins take the new gap.
        fill();
    }

    public void setAlignCenterVertical(boolean center) {
        setGravity(center ? Gravity.CENTER_VERTICAL : Gravity.NO_GRAVITY);
    }

    /** The width of the labels and the gaps between them, in pixels. */
    public int getLabelWidth() {
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Measured with no bound, so the result is each label's natural width, even before
            // layout. For example, labels of 40 and 50 with a gap of 6 give 40 + 56 = 96. The
            // row's own padding is not counted.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            width += child.getMeasuredWidth() + ((LayoutParams) child.getLayoutParams()).leftMargin;
        }
        return width;
    }

    private void fill() {
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // The child already at this index, or null past the end, is offered to the adapter for
            // reuse.
            View old = i < getChildCount() ? getChildAt(i) : null;
            View child = adapter.getView(i, old, this);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = i == 0 ? 0 : dividerWidth;
            // A different view replaces the old one at the same index; the same view only gets new
            // margins.
            if (child != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                addView(child, i, params);
            } else {
                child.setLayoutParams(params);
            }
        }
        // Drops children past the adapter's count: with 5 children and a count of 3, index 3 is
        // removed twice.
        while (getChildCount() > count) {
            removeViewAt(count);
        }
    }
}
