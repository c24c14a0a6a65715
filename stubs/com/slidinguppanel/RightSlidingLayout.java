// Replacement for the right-hand sliding panel layout: child 0 fills the layout, child 1 is a panel that slides
// in from the right edge (open) and out again (close); a horizontal drag moves it, and the listener gets the
// open fraction (0 closed .. 1 open).
package com.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class RightSlidingLayout extends ViewGroup {

    public interface SlidingListener {
        void onSlide(float slideOffset);
    }

    private SlidingListener slidingListener;
    private float openFraction;
    private float downX;
    private float downFraction;

    public RightSlidingLayout(Context context) {
        super(context);
    }

    public RightSlidingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlidingListener(SlidingListener listener) {
        slidingListener = listener;
    }

    public void openPanel() {
        setOpenFraction(1f);
    }

    public void closePanel() {
        setOpenFraction(0f);
    }

    public boolean isPanelClosed() {
        return openFraction == 0f;
    }

    public void open() {
        openPanel();
    }

    public void close() {
        closePanel();
    }

    /** As the app reads it (the search list's back and 确定): the content is open, the panel closed. */
    public boolean isOpen() {
        return isPanelClosed();
    }

    public boolean isClosed() {
        return isPanelClosed();
    }

    private View panel() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private void setOpenFraction(float fraction) {
        fraction = Math.max(0f, Math.min(1f, fraction));
        if (fraction == openFraction) {
            return;
        }
        openFraction = fraction;
        requestLayout();
        if (slidingListener != null) {
            slidingListener.onSlide(fraction);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            int childWidth = i == 0 || lp.width == LayoutParams.MATCH_PARENT ? width
                    : lp.width > 0 ? Math.min(lp.width, width) : width * 4 / 5;
            child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        }
        View panel = panel();
        if (panel != null) {
            int left = width - Math.round(panel.getMeasuredWidth() * openFraction);
            panel.layout(left, 0, left + panel.getMeasuredWidth(), panel.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downFraction = openFraction;
        }
        return openFraction > 0f && panel() != null && ev.getX() < panel().getLeft();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View panel = panel();
        if (panel == null || panel.getMeasuredWidth() == 0) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                setOpenFraction(downFraction - (ev.getX() - downX) / panel.getMeasuredWidth());
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(ev.getX() - downX) < 1f) {
                    closePanel();
                } else {
                    setOpenFraction(openFraction >= 0.5f ? 1f : 0f);
                }
                return true;
            default:
                return true;
        }
    }
}
