/*
 * Draws a vertical divider line between horizontally adjacent RecyclerView items, using the
 * theme's listDivider drawable. It reserves dividerWidth pixels to the right of every item so the
 * line sits in that gap, centered on each item's right edge.
 */
package com.calmebex.market.search.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calmebex.market.R;

public class SortItemDecoration extends RecyclerView.ItemDecoration {
    private static final int[] LIST_DIVIDER_ATTRS = new int[]{
            android.R.attr.listDivider
    };

    /**
     * Divider thickness in pixels, also reserved as each item's right offset.
     */
    private int dividerWidth = 2;
    /**
     * Total vertical inset in pixels, split evenly: half at the top and half at the bottom.
     */
    private int dividerMargin = 40;

    private Drawable mDivider;
    private Paint mPaint;

    public SortItemDecoration(Context context) {
        final TypedArray a = context.obtainStyledAttributes(LIST_DIVIDER_ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(context.getResources().getColor(R.color.rtfn_color_line));
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        final int size = parent.getChildCount();
        // The last attached child gets no line. Example: a child spanning top 0 to bottom 200 with
        // its right edge at 300 gets bounds 299 to 301 across and 20 to 180 down.
        for (int i = 0; i < size - 1; i++) {
            final View child = parent.getChildAt(i);
            final int left = child.getRight() - dividerWidth/2;
            final int right = child.getRight() + dividerWidth/2;

            final int top = child.getTop() + dividerMargin/2;
            final int bottom = child.getBottom() - dividerMargin/2;

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        // Every item, including the last, gets the same right offset, although no line is drawn
        // after the last child.
        outRect.set(0, 0, dividerWidth, 0);
    }
}
