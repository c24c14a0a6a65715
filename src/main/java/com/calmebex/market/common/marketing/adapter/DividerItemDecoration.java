package com.calmebex.market.common.marketing.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calmebex.market.R;

/**
 * Paints a list divider
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    //listDivider
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    @SuppressWarnings("unused")
    public static final int ORIENTATION_HORIZONTAL = 0;
    public static final int ORIENTATION_VERTICAL = 1;

    private Drawable divider;
    private int mOrientation;

    /**
     * The divider comes from a fixed app drawable. Only 0 and 1 are accepted as orientation.
     */
    public DividerItemDecoration(Context context,int orientation){
        this.divider = context.getResources().getDrawable(R.drawable.rtfn_address_book_divider);//设置分割线
        setOrientation(orientation);
    }

    private void setOrientation(int orientation) {
        // Any other value throws before mOrientation is set.
        if (orientation != ORIENTATION_HORIZONTAL && orientation != ORIENTATION_VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        } else {
            mOrientation = orientation;
        }
    }

    /**
     * Draws a divider below each child
     *
     * @param canvas Canvas to draw into
     * @param parent RecyclerView
     * @param state  Current RecyclerView's state
     */
    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        drawVertical(canvas, parent);
    }

    //画垂直线用的
    private void drawVertical(Canvas canvas, RecyclerView parent) {
        // The divider spans the list's content width, inside the left and right padding.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Each divider starts just past the child's bottom margin and is as tall as the
            // drawable. For example, bottom 100, margin 4 and a 2 px drawable give 104 to 106.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + +divider.getIntrinsicHeight();
            // One Drawable is reused for every child, so its bounds must be reset before each
            // draw.
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    /**
     * Determines the size of the divider
     * <p/>
     * @param r used by RecyclerView to determine the size of the divider
     * @param view the itemView affected by the decoration
     * @param parent RecyclerView that holds all itemViews
     * @param s Current state of RecyclerView
     */
    @Override
    public void getItemOffsets(Rect r, View view, RecyclerView parent, RecyclerView.State s) {
        //只有位置为2的item右侧留出3的间隔
        if (parent.getChildLayoutPosition(view) == 2)
            r.set(0, 0, 3, 0);
        else
            r.set(0, 0, 0, 0);
    }
}
