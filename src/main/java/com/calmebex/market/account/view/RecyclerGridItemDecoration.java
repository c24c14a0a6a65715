/*
 * Adds even spacing around each cell of a RecyclerView grid and gives the first row extra top
 * space. The offsets are applied only when the layout manager is a GridLayoutManager.
 */
package com.calmebex.market.account.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calmebex.market.utils.Utils;

public class RecyclerGridItemDecoration extends RecyclerView.ItemDecoration {


    private final int mItemEndHeight;
    private int mDividerWeight;
    private int mDividerHeight;
    private final int mItemTopHeight;

    /**
     * All four values are taken in dp and converted to pixels once, here.
     */
    public RecyclerGridItemDecoration(Context context, int topHeight, int dividerWeight, int dividerHeight, int endHeight) {
        mItemTopHeight = Utils.dip2px(context, topHeight);
        mDividerWeight = Utils.dip2px(context, dividerWeight);
        mDividerHeight = Utils.dip2px(context, dividerHeight);
        mItemEndHeight = Utils.dip2px(context, endHeight);
    }

    public RecyclerGridItemDecoration(Context context, int dividerWeight, int dividerHeight) {
        // Uses no extra top space and no end height.
        this(context, 0, dividerWeight, dividerHeight, 0);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int pos = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter().getItemCount();
        int childCount = parent.getChildCount();

        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // Other layout managers get no offsets set in this method.
        if (manager instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) manager).getSpanCount();
            int remainder = childCount % spanCount;
            childCount -= remainder; //整行子项数
            // With a spanCount of 3, positions 0 to 2 form the first row and get the divider plus
            // the top height. Later rows get only the divider.
            if (pos < spanCount) {
                outRect.top = mDividerHeight + mItemTopHeight;
            } else {
                outRect.top = mDividerHeight;
            }
            outRect.bottom = mDividerHeight;
            // Each cell pads both of its sides, so neighbouring cells end up twice dividerWeight
            // apart, while the outer edges get it once. For example, 4dp gives 8dp between cells
            // and 4dp at the edges.
            outRect.left = mDividerWeight;
            outRect.right = mDividerWeight;
        }

    }

}
