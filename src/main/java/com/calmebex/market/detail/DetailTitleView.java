/*
 * A view group that stacks its children top to bottom, with the first two measured at exactly 52dp
 * high, and paints a colored indicator rectangle under them. Callers set the rectangle's size and
 * position with setIndicator, setIndicatorTop and setIndicatorLeft, then move it sideways with
 * setOffset, which also triggers the redraw. showTitle and hideTitle animate the view's own
 * vertical scroll by 52dp over 300 ms. computeScroll steps that Scroller on each frame. The
 * rectangle color is read from the first styled attribute and falls back to a deep red resource.
 */
package com.calmebex.market.detail;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.calmebex.market.R;
import com.calmebex.market.utils.Utils;

public class DetailTitleView extends ViewGroup {
    private Drawable backgroundDrawable;

    /**
     * Holds the running title scroll; showTitle and hideTitle start it, and computeScroll reads it
     * every frame.
     */
    private Scroller mScroller;

    /**
     * Horizontal shift added to both the left and right edge of the indicator when it is drawn.
     */
    private int offset = 0;
    private int indicatorWidth = 0;
    private int indicatorHeight = 0;
    private int indicatorTop = 0;
    private int indicatorLeft = 0;

    public DetailTitleView(Context context) {
        this(context, null);
    }

    public DetailTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // 初始化 Scroller
        mScroller = new Scroller(context);

        // Index 0 of this styleable is read as the indicator color.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.rtfn_DetailTitleView);
        int backgroundColor = attributes.getColor(0,
                context.getResources().getColor(R.color.rtfn_color_deep_red));
        attributes.recycle();
        backgroundDrawable = new ColorDrawable(backgroundColor);

        // A ViewGroup skips onDraw unless this flag is cleared, and without onDraw the indicator
        // would never be painted.
        this.setWillNotDraw(false);
    }

    @Override
    public void computeScroll() {
        // While the Scroller still runs, scrollTo applies its current position and postInvalidate
        // schedules the next frame, which calls computeScroll again until the animation ends.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    public void showTitle() {
        // Stopping any scroll in progress first lets the new one start cleanly from y = 0.
        mScroller.forceFinished(true);
        // Scrolls from 0 to 52dp in pixels within 300 ms, so the stacked content moves up and the
        // second child slides into the place of the first.
        mScroller.startScroll(0, 0, 0, Utils.dip2px(getContext(), 52f), 300);
        invalidate();
    }

    public void hideTitle() {
        mScroller.forceFinished(true);
        // After forceFinished, getFinalY still gives the target of the last scroll. It is above 0
        // only if showTitle ran last, so hide only reverses a show. On a fresh Scroller it is 0
        // and nothing happens.
        if (mScroller.getFinalY() > 0) {
            mScroller.startScroll(0, Utils.dip2px(getContext(), 52f), 0, -Utils.dip2px(getContext(), 52f), 300);
            invalidate();
        }
    }

    /**
     * postInvalidate schedules a redraw so the indicator appears at the new shift.
     */
    public void setOffset(int offset) {
        this.offset = offset;
        this.postInvalidate();
    }

    /**
     * Unlike setOffset, these setters do not redraw; the new geometry shows on the next draw.
     */
    public void setIndicator(int width, int height) {
        this.indicatorWidth = width;
        this.indicatorHeight = height;
    }

    public void setIndicatorTop(int top) {
        this.indicatorTop = top;
    }

    public void setIndicatorLeft(int left) {
        this.indicatorLeft = left;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sizes this view from the incoming specs. Then the first two children get
        // the parent's width spec and a fixed 52dp height, so the layout needs at least two
        // children.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        getChildAt(0).measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Utils.dip2px(getContext(), 52f), MeasureSpec.EXACTLY));
        getChildAt(1).measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Utils.dip2px(getContext(), 52f), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int top = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Children are stacked top to bottom at their measured heights and take the full width
            // r - l.
            child.layout(0, top, r - l, top + child.getMeasuredHeight());
            top += child.getMeasuredHeight();
        }

        // Writes the view's height back as the layout height when it differs, which requests
        // another layout pass.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams.height != b - t) {
            layoutParams.height = b - t;
            setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // For example, left 10, width 40 and offset 100 give a rectangle from x = 110 to x = 150,
        // running from indicatorTop down by indicatorHeight.
        backgroundDrawable.setBounds(indicatorLeft + offset, indicatorTop, indicatorLeft + indicatorWidth + offset, indicatorTop + indicatorHeight);
        backgroundDrawable.draw(canvas);
    }
}
