/*
 * Spaces the items of a vertical RecyclerView list mainly through bottom offsets. The first item
 * also gets its own top space, and the last item gets its own bottom space.
 */
package com.calmebex.market.account.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calmebex.market.utils.Utils;

public class RecyclerItemDecoration extends RecyclerView.ItemDecoration {

    private int mSpacingPx;
    private int mSpacingTopPx;
    private int mSpacingBotPx;


    public RecyclerItemDecoration(Context context, int topSpacingDp, int spacingDp, int botSpacingDp) {
        mSpacingTopPx = Utils.dip2px(context, topSpacingDp);
        mSpacingPx = Utils.dip2px(context, spacingDp);
        mSpacingBotPx = Utils.dip2px(context, botSpacingDp);

    }

    /**
     * Sets the top and final-bottom spacing to zero, so only the gap between items remains.
     */
    public RecyclerItemDecoration(Context context, int spacingDp) {
        this(context, 0, spacingDp, 0);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter().getItemCount();

        // With 2/6/8dp and three items, item 0 gets 2 top and 6 bottom, item 1 gets 6 bottom, and
        // item 2 gets 8 bottom. A single item matches position 0 first, so it gets 6 bottom rather
        // than 8.
        if (position == 0) {
            outRect.top = mSpacingTopPx;
            outRect.bottom = mSpacingPx;
        } else if (position == count - 1) {
            outRect.bottom = mSpacingBotPx;
        } else {
            outRect.bottom = mSpacingPx;
        }


    }
}
