/*
 * Draws the theme's list divider drawable below each visible RecyclerView child and reserves a
 * fixed 15dp gap under every item; the constructor loads the drawable once and onDraw repaints
 * through drawDividers on each frame.
 */
package com.calmebex.market.account.message.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calmebex.market.utils.Utils;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    private static final int[] DIVIDER_ATTRS = new int[]{android.R.attr.listDivider};
    private Drawable divider;
    private Context mContext;


    public ListDividerDecoration(Context context, int orientation) {
        this.mContext = context;
        // Reads only the theme's listDivider attribute, and the TypedArray is recycled right after
        // because the drawable is the only value kept.
        final TypedArray ta = context.obtainStyledAttributes(DIVIDER_ATTRS);
        divider = ta.getDrawable(0);
        ta.recycle();

    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        drawDividers(c, parent);
    }


    public void drawDividers(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView sonRecyclerView = new RecyclerView(parent.getContext());
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts at the child's bottom edge plus its bottom margin and is as tall
            // as the drawable's intrinsic height, e.g. bottom 200px, margin 0, height 2px gives
            // bounds 200 to 202.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }


    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        // Every item, the last included, gets the same bottom offset, 15dp converted to pixels,
        // and no space on the other sides.
        outRect.set(0, 0, 0, Utils.dip2px(mContext, 15));
    }

}
