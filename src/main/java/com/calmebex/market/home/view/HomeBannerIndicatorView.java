/*
 * Custom view that draws a row of banner dots, one per page, drawing the selected page with a
 * second drawable. Sizes, offsets, gravity and both drawables come from XML attributes, with dp
 * defaults. setCount sizes the flag array and must run before setFlags, which marks one position;
 * both request a redraw. Each dot sits in a square cell of dotSize, shrunk by dotMargin on every
 * side, and gravity places the row at the start, at the end or in the center.
 */
package com.calmebex.market.home.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.calmebex.market.R;

import java.util.Arrays;

public class HomeBannerIndicatorView extends View {
    /**
     * Index 0 holds the normal dot and index 1 the focused dot.
     */
    private static final int DRAWABLES_LENGTH = 2;

    private int mCount;
    private int mGravity;
    private float dotSize;
    private float dotMargin;
    private float startOffset;
    private float endOffset;
    private final Drawable[] dotDrawables = new Drawable[DRAWABLES_LENGTH];

    private float viewWidth;
    private float viewHeight;
    private boolean[] selectedFlags;

    public HomeBannerIndicatorView(Context context) {
        this(context, null);
    }

    public HomeBannerIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeBannerIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Public, though the constructors already call it; calling it again re-reads the attributes
     * and replaces both drawables.
     */
    public void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.rtfn_HomeBannerIndicatorView);

        // The defaults are a 28dp cell and a 10dp margin, so the visible dot is 28-2*10 = 8dp
        // wide.
        dotSize = typedArray.getDimension(R.styleable.rtfn_HomeBannerIndicatorView_rtfn_dot_size, dpToPx(context, 28));
        dotMargin = typedArray.getDimension(R.styleable.rtfn_HomeBannerIndicatorView_rtfn_dot_margin, dpToPx(context, 10));
        startOffset = typedArray.getDimension(R.styleable.rtfn_HomeBannerIndicatorView_rtfn_dot_start_offset, dpToPx(context, 2));
        endOffset = typedArray.getDimension(R.styleable.rtfn_HomeBannerIndicatorView_rtfn_dot_end_offset, dpToPx(context, 2));
        // The default value 2 falls into the centered branch of drawDots.
        mGravity = typedArray.getInt(R.styleable.rtfn_HomeBannerIndicatorView_rtfn_dot_gravity, 2);

        Drawable normalDrawable = typedArray.getDrawable(R.styleable.rtfn_HomeBannerIndicatorView_rtfn_dot_normal);
        Drawable focusedDrawable = typedArray.getDrawable(R.styleable.rtfn_HomeBannerIndicatorView_rtfn_dot_focused);

        dotDrawables[0] = (normalDrawable != null) ? normalDrawable : context.getResources().getDrawable(R.drawable.rtfn_dot_normal);
        dotDrawables[1] = (focusedDrawable != null) ? focusedDrawable : context.getResources().getDrawable(R.drawable.rtfn_dot_banner_focused);

        // The TypedArray has to be recycled once its values are read.
        typedArray.recycle();
    }

    /**
     * Makes a new all-false array on each call, so no dot is selected until setFlags runs. A
     * negative count throws NegativeArraySizeException. postInvalidate may be called from any
     * thread.
     */
    public void setCount(int count) {
        this.mCount = count;
        selectedFlags = new boolean[count];
        Arrays.fill(selectedFlags, false);
        postInvalidate();
    }

    /**
     * Needs setCount first, because selectedFlags is null before that. A position outside 0 to
     * count-1 throws ArrayIndexOutOfBoundsException.
     */
    public void setFlags(int position) {
        Arrays.fill(selectedFlags, false);
        selectedFlags[position] = true;
        postInvalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Stored for drawDots. Both stay 0 until the first layout.
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawDots(canvas);
    }

    private void drawDots(Canvas canvas) {
        // gravity 1: aligned to the start, 3: aligned to the end, otherwise centered
        float startX;
        if (mGravity == 1) {
            startX = startOffset;
        } else if (mGravity == 3) {
            // End alignment: with width 300, cell 28, 3 dots and end offset 6, startX is 300-84-6
            // = 210.
            startX = viewWidth - dotSize * mCount - endOffset;
        } else {
            // Centered: with the same numbers, (300-84)/2 = 108. Neither offset is used here.
            startX = (viewWidth - dotSize * mCount) * 0.5f;
        }

        // Centers the cell vertically in the view.
        final float startY = (viewHeight - dotSize) * 0.5f;
        // When dotMargin is more than half of dotSize this becomes negative, and right and bottom
        // fall before left and top.
        final float realSize = dotSize - 2 * dotMargin;
        if (selectedFlags != null) {
            final int len = selectedFlags.length;
            for (int i = 0; i < len; i++) {
                // Adding 0.5 before the int cast rounds to the nearest value for non-negative
                // numbers. For example, dot 0 with startX 108 and margin 10 gives 118.5, which
                // becomes 118.
                final int left = (int) (startX + dotSize * i + dotMargin + 0.5f);
                final int top = (int) (startY + dotMargin + 0.5f);
                final int right = (int) (left + realSize + 0.5f);
                final int bottom = (int) (top + realSize + 0.5f);

                Drawable normalDot = dotDrawables[0];
                Drawable focusedDot = dotDrawables[1];
                // Both drawables get the same bounds, so either one can be drawn in this cell.
                normalDot.setBounds(left, top, right, bottom);
                focusedDot.setBounds(left, top, right, bottom);

                // Only one of the two drawables is drawn in each cell.
                int index = selectedFlags[i] ? 1 : 0;
                dotDrawables[index].draw(canvas);
            }
        }
    }

    /**
     * Converts dp to pixels using the screen density, for example 10dp at density 2 is 20px.
     */
    private float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
