/*
 * Adds a gap to the right of every item except the last column of each grid row. In any layout
 * other than GridLayoutManager, each item counts as a row of its own, so no gap is added.
 */
package com.rt.market.fresh.search.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * The gap between the items of a grid row (the sort bar): 1dp after every item but the last of
 * its row.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public SpacingDecoration(Context context) {
        // 1dp is converted to pixels once for the screen's density; at density 3 it becomes 3
        // pixels.
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        int spanCount = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        // Position -1 (a view with no adapter position) gets no gap. With spanCount 4, positions
        // 0, 1 and 2 get the gap and 3 does not. With spanCount 1, position % 1 is always 0, which
        // equals spanCount - 1, so no item gets a gap.
        if (position >= 0 && position % spanCount != spanCount - 1) {
            outRect.right = spacing;
        }
    }
}
