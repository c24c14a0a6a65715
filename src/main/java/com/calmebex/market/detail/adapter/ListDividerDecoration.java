/*
 * Draws a one-pixel, full-width horizontal line in a fixed grey under every visible child of a
 * RecyclerView. getItemOffsets reserves that pixel below each item, and onDraw paints into the
 * reserved strip.
 */
package com.calmebex.market.detail.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calmebex.market.R;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    private static final int[] DIVIDER_ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private Paint mPaint;
    /**
     * Divider thickness in pixels. Both the reserved offset and the drawn height use it, so they
     * stay in step.
     */
    private int mItemSize = 1;

    public ListDividerDecoration(Context context) {
        context.obtainStyledAttributes(DIVIDER_ATTRS).recycle();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(context.getResources().getColor(R.color.rtfn_green_D5D5D5));
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        // Left and right respect the parent's padding, so the line spans only the content area.
        int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();

            // The line starts below the child's bottom margin and follows its vertical
            // translation, so it moves with items during animation. For a child ending at 200 with
            // a 4-pixel margin and no translation, the line covers 204 to 205.
            final int top = child.getBottom() + params.bottomMargin + Math.round(ViewCompat.getTranslationY(child));
            final int bottom = top + mItemSize;
            c.drawRect(left, top, right, bottom, mPaint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        // Every item, including the last, gets the same bottom gap of mItemSize pixels.
        outRect.set(0, 0, 0, mItemSize);
    }
}
