/*
 * Draws a thin line in the app's line color under every visible RecyclerView row. getItemOffsets
 * adds mItemSize pixels below each item, and onDraw paints a rectangle of that height in the gap,
 * spanning the parent's width between its left and right padding.
 */
package com.calmebex.market.order.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calmebex.market.R;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Paint mPaint;
    /**
     * Line thickness in pixels; the same value sizes the gap in getItemOffsets and the painted
     * rectangle, so the two always match.
     */
    private int mItemSize = 1;

    public DividerItemDecoration(Context context) {
        context.obtainStyledAttributes(ATTRS).recycle();

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(context.getResources().getColor(R.color.rtfn_color_line));
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        // The line is inset by the RecyclerView's padding on both sides, not by the child's own
        // width.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Starts below the child's bottom margin and follows its translationY, so the line
            // moves with a row during animations; for example, bottom 200, margin 4 and
            // translation 2.6 give top 207 and bottom 208.
            final int top = child.getBottom() + params.bottomMargin + Math.round(ViewCompat.getTranslationY(child));
            final int bottom = top + mItemSize;
            c.drawRect(left, top, right, bottom, mPaint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        // Reserves the line's thickness below every item, including the last one.
        outRect.set(0, 0, 0, mItemSize);
    }
}
