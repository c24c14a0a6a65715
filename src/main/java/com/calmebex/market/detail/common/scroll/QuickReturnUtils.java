package com.calmebex.market.detail.common.scroll;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Scroll offset of a list whose rows are of one height, for the quick-return listener.
 */
public class QuickReturnUtils {

    /**
     * How far the list has scrolled from its top: the rows above the first visible one (columnCount
     * items a row) plus the part of the first visible row that is scrolled out.
     */
    public static int getScrollY(RecyclerView view, int columnCount) {
        View first = view.getChildAt(0);
        if (first == null || !(view.getLayoutManager() instanceof LinearLayoutManager)) {
            return 0;
        }
        int firstPosition = ((LinearLayoutManager) view.getLayoutManager()).findFirstVisibleItemPosition();
        int rowsAbove = firstPosition / Math.max(1, columnCount);
        return rowsAbove * first.getHeight() - first.getTop();
    }
}
