/*
 * Lays out an adapter's views in a LinearLayout inside a HorizontalScrollView. setAdapter
 * registers a DataSetObserver, and every data change, new adapter or new divider width runs fill,
 * which rebuilds the row in place, offering the child at each position as the convert view.
 * slideEnabled gates both touch methods, so with sliding off the strip does not scroll while child
 * clicks still reach the item listener.
 */
package com.calmebex.market.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontal strip of the views of a list adapter (recommended products), with a gap between
 * items, a start offset, item clicks, and sliding that can be turned off. It follows the
 * adapter's data changes.
 */
public class DeSlideHorizontalListView extends HorizontalScrollView {

    private final LinearLayout itemLayout;
    private ListAdapter adapter;
    private int dividerWidth;
    private boolean slideEnabled = true;
    private AdapterView.OnItemClickListener onItemClickListener;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public DeSlideHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        itemLayout = new LinearLayout(context);
        addView(itemLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // Unhooks the old adapter so its later changes no longer refill this strip.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fill();
    }

    /** The gap between two items, in pixels. */
    public void setDividerWidth(int dividerWidth) {
        this.dividerWidth = dividerWidth;
        fill();
    }

    /** A negative x leaves that much room before the first item; a positive one scrolls there. */
    public void scrollTo(int x) {
        // Example: x = -20 gives 20 px of left padding and scroll 0; x = 150 gives no padding and
        // scroll 150.
        itemLayout.setPadding(Math.max(0, -x), itemLayout.getPaddingTop(), itemLayout.getPaddingRight(), itemLayout.getPaddingBottom());
        scrollTo(Math.max(0, x), 0);
    }

    public void setSlideEnabled(boolean slideEnabled) {
        this.slideEnabled = slideEnabled;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false from both leaves touches to the children, so item taps still fire while
        // the strip never scrolls.
        return slideEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return slideEnabled && super.onTouchEvent(ev);
    }

    private void fill() {
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            // The existing child at this position is offered to getView; if a different view comes
            // back it replaces that child at the same index.
            View old = i < itemLayout.getChildCount() ? itemLayout.getChildAt(i) : null;
            final View child = adapter.getView(i, old, itemLayout);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The gap is a left margin on every item except the first.
            params.leftMargin = i == 0 ? 0 : dividerWidth;
            if (child != old) {
                if (old != null) {
                    itemLayout.removeViewAt(i);
                }
                itemLayout.addView(child, i, params);
            } else {
                child.setLayoutParams(params);
            }
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The listener gets null as its parent and the id the adapter gives for
                        // the position.
                        onItemClickListener.onItemClick(null, child, position, adapter.getItemId(position));
                    }
                }
            });
        }
        // Drops children left over from a longer earlier list; with no adapter count is 0 and the
        // row empties.
        while (itemLayout.getChildCount() > count) {
            itemLayout.removeViewAt(count);
        }
    }
}
