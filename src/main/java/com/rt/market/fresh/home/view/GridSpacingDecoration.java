/*
 * Supplies RecyclerView item offsets that space cells either as a three-column grid or as a single
 * row, with the gap converted from dp to pixels once in the constructor. In grid mode every item
 * gets a bottom gap plus half gaps between columns; in row mode the outer edges of the first and
 * last items stay flush.
 */
package com.rt.market.fresh.home.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import lib.core.util.ByteStreamSource;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    /**
     * Gap in pixels; the constructor always replaces this default with the converted divide value.
     */
    private int spacing = 6;
    private boolean useGrid = false;

    public GridSpacingDecoration(Context context, boolean useGrid, float divide) {
        spacing = ByteStreamSource.getInstance().dip2px(context, divide);
        this.useGrid = useGrid;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int itemCount = parent.getAdapter().getItemCount();
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position (NO_POSITION, -1) is left with zero offsets.
        if (position >= 0) {
            if (useGrid) {
                //三列宫格
                //下方间距
                outRect.bottom = spacing;
                // Example with spacing 12: column 0 (positions 0, 3, …) gets right 6, column 2
                // (positions 2, 5, …) gets left 6, the middle column gets 6 on both sides, so each
                // inner gap totals 12.
                if (position % 3 == 0) {
                    outRect.right = spacing / 2;
                } else if ((position + 1) % 3 == 0) {
                    outRect.left = spacing / 2;
                    outRect.right = 0;
                } else {
                    outRect.left = spacing / 2;
                    outRect.right = spacing / 2;
                }
            } else {
                //单行排列,第一个的左边和最后一个的右边不留间距
                if (position == 0) {
                    // When itemCount is 1 this branch wins, so a lone item still gets a right half
                    // gap.
                    outRect.right = spacing / 2;
                } else if (position == itemCount - 1) {
                    // The last item's right edge stays flush with the list end.
                    outRect.left = spacing / 2;
                    outRect.right = 0;
                } else {
                    outRect.left = spacing / 2;
                    outRect.right = spacing / 2;
                }
            }
        }
    }
}
