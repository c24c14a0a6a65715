/*
 * Draws a row of dot indicators under a banner. Sizes and the two dot drawables come from styled
 * attributes, with dp defaults. setCount allocates one flag per banner, setDotSelected marks one
 * of them, and each triggers a redraw. onLayout records the size that drawDots uses to place the
 * row at the left, at the right or centered. setCount must run before setDotSelected.
 */
package com.rt.market.fresh.home.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.Arrays;

import lib.ui.R;

public class BannerIndicatorView extends View {
    /** banner数量 */
    private int mCount;

    /** banner位置 */
    private boolean[] selectedFlags;

    /** 控件宽、高 */
    private float viewWidth, viewHeight;

    /** banner位置的格子宽度 */
    private float cellSideLength;

    /** 格子左右内边距 */
    private float cellPadding;
    private float cellLeftPadding;
    private float cellRightPadding;

    /** banner位置的宽度,带stroke属性 */
    private float dotSize;

    /** dot尺寸 */
    private float innerDotSize;

    /** 描边尺寸 */
    private float strokeSize;

    /** 圆点布局方向：1-左，3-右，其他-居中 */
    private int mGravity;

    /** 条目树的圆点图 */
    private final Drawable dotDrawables[] = new Drawable[2];

    public BannerIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public BannerIndicatorView(Context context) {
        this(context, null);

    }

    public void init(Context context, AttributeSet attrs) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs, R.styleable.BannerIndicatorView);
        cellSideLength = obtainStyledAttributes.getDimension(R.styleable.BannerIndicatorView_cell_side_length, dpToPx(context, 28));
        cellPadding = obtainStyledAttributes.getDimension(R.styleable.BannerIndicatorView_cell_padding, dpToPx(context, 10));
        cellLeftPadding = obtainStyledAttributes.getDimension(R.styleable.BannerIndicatorView_cell_left_padding, dpToPx(context, 2));
        cellRightPadding = obtainStyledAttributes.getDimension(R.styleable.BannerIndicatorView_cell_right_padding, dpToPx(context, 2));
        strokeSize = obtainStyledAttributes.getDimension(R.styleable.BannerIndicatorView_cell_stroke_size, 0);
        // The default 2 falls into the centered branch of drawDots, because only 1 and 3 are
        // handled separately.
        mGravity = obtainStyledAttributes.getInt(R.styleable.BannerIndicatorView_dot_gravity, 2);
        Drawable unselectedDrawable = obtainStyledAttributes.getDrawable(R.styleable.BannerIndicatorView_normal);
        Drawable selectedDrawable = obtainStyledAttributes.getDrawable(R.styleable.BannerIndicatorView_focused);
        // When the attributes are absent, the library's own dot shapes are used.
        dotDrawables[0] = unselectedDrawable != null ? unselectedDrawable : context.getResources().getDrawable(R.drawable.shape_home_banner_indicator_dot_normal);
        dotDrawables[1] = selectedDrawable != null ? selectedDrawable : context.getResources().getDrawable(R.drawable.shape_home_banner_indicator_dot_focus);
        obtainStyledAttributes.recycle();
        // dotSize is the cell minus padding on both sides; with the defaults that is 28dp - 2 *
        // 10dp = 8dp. innerDotSize also subtracts the stroke on both sides.
        dotSize = cellSideLength - cellPadding * 2f;
        innerDotSize = dotSize - strokeSize * 2f;
    }

    /**
     * Allocates a fresh all-false array, so no dot is selected until setDotSelected runs. A
     * negative count throws NegativeArraySizeException.
     */
    public void setCount(int count) {
        mCount = count;
        selectedFlags = new boolean[count];
        Arrays.fill(selectedFlags, false);
        postInvalidate();
    }

    /**
     * Needs setCount first and 0 <= location < count. Otherwise selectedFlags is null or the index
     * is out of range, and this throws.
     */
    public void setDotSelected(int location) {
        Arrays.fill(selectedFlags, false);
        selectedFlags[location] = true;
        postInvalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The size is cached here, so drawDots uses the size from the most recent layout.
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        /** 绘制圆点*/
        drawDots(canvas);
    }

    /**
     * 绘制banner下方图标集合
     *
     * @param canvas
     */
    private void drawDots(Canvas canvas) {
        /** drawable左顶点x坐标 */
        float startLandscapeX;
        /** 圆点左侧X坐标*/
        float dotLeftX;
        /** 圆点顶部Y坐标 */
        float dotTopY;

        /** 1、根据布局方向，获取drawable左顶点x起始坐标*/
        if (mGravity == 1) {
            startLandscapeX = cellLeftPadding;
        } else if (mGravity == 3) {
            // Right-aligned: the row is mCount * cellSideLength wide. For example, width 300 with
            // 3 cells of 28 and a right padding of 2 gives 300 - 84 - 2 = 214.
            startLandscapeX = viewWidth - mCount * cellSideLength - cellRightPadding;
        } else {
            // Centered: with width 300 and 3 cells of 28, the row starts at (300 - 84) * 0.5 =
            // 108.
            startLandscapeX = (viewWidth - mCount * cellSideLength) * 0.5f;
        }

        /** 2、遍历，计算每个条目圆点位置 */
        int length;
        if (selectedFlags != null && (length = selectedFlags.length) > 0) {
            for (int i = 0; i < length; i++) {
                /** 是否为选中图标 */
                boolean isFocused = selectedFlags[i];
                /** 是否带描边 */
                if (strokeSize > 0) {
                    // With a stroke, the selected dot sits at the top edge, and unselected dots
                    // start a quarter of the spare height below it.
                    dotTopY = isFocused ? 0 : (viewHeight - innerDotSize) * 0.25f;
                } else {
                    // Without a stroke every dot is centered vertically; for example, height 20
                    // and dotSize 8 give a top of 6.
                    dotTopY = (viewHeight - dotSize) * 0.5f;
                }

                // Each dot starts one cell further right, inset by cellPadding. From a start of
                // 108 with cell 28 and padding 10, dot 1 is at 108 + 28 + 10 = 146.
                dotLeftX = startLandscapeX + cellSideLength * i + cellPadding;

                // With a stroke, unselected dots shift right by strokeSize and lose strokeSize in
                // width and height, so the selected dot looks larger. Adding 0.5f before the int
                // cast rounds non-negative values to the nearest pixel.
                final int left = (int) (dotLeftX + (strokeSize > 0 ? (isFocused ? 0 : strokeSize) : 0) + 0.5f);
                final int top = (int) (dotTopY + 0.5f);
                final int right = (int) (left + dotSize - (strokeSize > 0 ? (isFocused ? 0 : strokeSize) : 0) + 0.5f);
                final int bottom = (int) (top + dotSize - (strokeSize > 0 ? (isFocused ? 0 : strokeSize) : 0) + 0.5f);
                dotDrawables[isFocused ? 1 : 0].setBounds(left, top, right, bottom);
                dotDrawables[isFocused ? 1 : 0].draw(canvas);
            }
        }
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    private float dpToPx(Context context, float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
