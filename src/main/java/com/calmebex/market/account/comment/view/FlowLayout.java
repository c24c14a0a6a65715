/*
 * Arranges children in rows from left to right, starting a new row when the next child would pass
 * the line width. onMeasure measures each visible child, keeps the tallest child height plus
 * vertical spacing, and saves it in rowHeight. onLayout then gives every row that same height, so
 * it depends on a measure pass having run first. Gone children take no space in either pass.
 */
package com.calmebex.market.account.comment.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.calmebex.market.R;

/**
 * 流式布局控件。通过 rtfn_FlowLayout 样式属性设置子控件之间的水平间距、垂直间距。
 */
public class FlowLayout extends ViewGroup {

    /**
     * Shared from onMeasure to onLayout. It is the maximum over all children, not per row, so
     * every row has the same height.
     */
    int rowHeight = 0;
    private int horizontalSpacing;
    private int verticalSpacing;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.rtfn_FlowLayout);
        try {
            // Indices 0 and 1 are the first two entries of the rtfn_FlowLayout styleable; a
            // missing value gives zero spacing. recycle sits in finally so the array is released
            // even if reading fails.
            horizontalSpacing = typedArray.getDimensionPixelSize(0, 0);
            verticalSpacing = typedArray.getDimensionPixelSize(1, 0);
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is expected to be bounded because its size becomes the wrap limit.
        assert MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;

        int widthWithoutPaddings = MeasureSpec.getSize(widthMeasureSpec)
                - getPaddingLeft() - getPaddingRight();
        int heightWithoutPaddings = MeasureSpec.getSize(heightMeasureSpec)
                - getPaddingTop() - getPaddingBottom();
        int maxLineWidth = widthWithoutPaddings;
        int childCount = getChildCount();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int childHeightMeasureSpec;
        // Under an AT_MOST height, children are capped at the space inside the padding; otherwise
        // they choose their own height.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    heightWithoutPaddings, MeasureSpec.AT_MOST);
        } else {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }

        int maxChildHeight = 0;
        // The vertical spacing is added to each child's height, so it also follows the last row
        // and counts toward the total height.
        int sameRowSpace = verticalSpacing;
        for (int i = 0; i < childCount; ++i) {
            View childView = getChildAt(i);
            if (childView.getVisibility() == GONE) {
                continue;
            }

            // Each child may be as wide as the whole line but no wider.
            childView.measure(
                    MeasureSpec.makeMeasureSpec(widthWithoutPaddings,
                            MeasureSpec.AT_MOST), childHeightMeasureSpec);

            int childWidth = childView.getMeasuredWidth();
            maxChildHeight = Math.max(maxChildHeight,
                    childView.getMeasuredHeight() + sameRowSpace);
            // Wrap to a new line if the view doesn't fit
            if (x + childWidth > maxLineWidth) {
                x = getPaddingLeft();
                y += maxChildHeight;
            }

            // Example: line width 200, horizontal spacing 10, no padding and three 80 px children
            // give x values 0, 90 and 180. The third child needs 260, which is more than 200, so
            // it moves to a second row, where x becomes 90.
            x += childWidth + horizontalSpacing;
        }
        // Remember the row height for onLayout
        rowHeight = maxChildHeight;

        int heightSize;
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // UNSPECIFIED uses the content height. AT_MOST uses the content height if it fits,
        // otherwise the limit. EXACTLY uses the given size. Content height includes padding. For
        // example, two 32px rows with no padding give 32 + 32 = 64.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            heightSize = y + maxChildHeight + getPaddingBottom();
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST
                && y + maxChildHeight + getPaddingBottom() < MeasureSpec.getSize(heightMeasureSpec)) {
            heightSize = y + maxChildHeight + getPaddingBottom();
        } else {
            heightSize = MeasureSpec.getSize(heightMeasureSpec);
        }

        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childrenCount = getChildCount();
        int width = r - l;
        int x = getPaddingLeft();
        int y = getPaddingTop();
        for (int i = 0; i < childrenCount; ++i) {
            View childView = getChildAt(i);
            if (childView.getVisibility() == GONE) {
                continue;
            }

            int childWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();
            // Here the wrap test uses the full width r - l, and each new row starts rowHeight
            // below the previous one.
            if (x + childWidth > width) {
                x = getPaddingLeft();
                y += rowHeight;
            }
            // Children are top-aligned within a row, so a shorter child leaves empty space below
            // it.
            childView.layout(x, y, x + childWidth, y + childHeight);
            x += childWidth + horizontalSpacing;
        }
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // LayoutParams here means ViewGroup.LayoutParams, so any subtype passes, including the
        // LinearLayout params that CommentTagView uses.
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Only width and height carry over; margins and other fields of p are dropped, since this
        // layout reads none of them.
        return new LayoutParams(p.width, p.height);
    }

}
