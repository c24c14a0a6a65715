/*
 * Puts a header above a full-height content view and lets the user drag the header off and back on
 * screen by scrolling this view vertically. TouchTracker sees every event first in
 * dispatchTouchEvent, and the intercept and touch handlers read its deltas and direction. A
 * Scroller holds the scroll target, and computeScroll applies it with scrollTo on each frame.
 * Drags past the header's range, or drags down while the content reports it is at the top through
 * isAtTop, go to OnHeaderScrollListener instead of moving this view. Call setUpViews with a
 * factory before any touch, because the handlers read the header's height.
 */
package com.calmebex.market.detail.comments.view.headerview;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

public abstract class BaseHeaderView<K extends ViewGroup, V extends ViewGroup> extends ViewGroup implements ScrollEdgeChecker {

    /**
     * Holds the vertical scroll offset as currY and finalY, always clamped to the range 0 to
     * header height when set by a drag.
     */
    private Scroller scroller;
    private TouchTracker touchTracker;
    private OnHeaderScrollListener scrollListener;
    private int addedHeight;
    protected K header;
    protected V content;

    public BaseHeaderView(Context context) {
        super(context);
        init(context, null);
    }

    public BaseHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public BaseHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @TargetApi(21)
    public BaseHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        scroller = new Scroller(context);
        touchTracker = new TouchTracker();
    }

    public V getContent() {
        return content;
    }

    /**
     * Adds the header first and the content second; onMeasure and onLayout treat child index 0 as
     * the header and index 1 as the content, so this order must be kept. A null factory adds
     * nothing.
     */
    public void setUpViews(Context context, ViewFactory factory) {
        if (factory != null) {
            header = (K) factory.createHeader(context, this);
            content = (V) factory.createContent(context, this);
            addView(header);
            addView(content);
        }
    }

    private boolean hasChild(View v) {
        boolean found = false;
        int childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            View view = getChildAt(index);
            if (view == v) {
                found = true;
                break;
            }
        }
        return found;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            if (i == 1) {
                // The content is measured to exactly this view's own height, so it fills the
                // screen once the header scrolls away; the loop stops here, so no later children
                // are measured.
                getChildAt(i).measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
                break;
            }
            // A height spec of 0 is UNSPECIFIED with size 0, so the header takes whatever height
            // it asks for.
            getChildAt(i).measure(widthMeasureSpec, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int preViewBottomY = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i == 0) {
                preViewBottomY = child.getMeasuredHeight();
                child.layout(0, 0, r - l, preViewBottomY);
            } else {
                final int cTop = preViewBottomY;
                final int cLeft = 0;
                final int cRight = r - l;
                // Content spans from the header's bottom down by this view's height,
                // matching the full-height measure given to it.
                final int cBottom = preViewBottomY + (b - t);
                child.layout(cLeft, cTop, cRight, cBottom);
            }
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        // Grows this view to header plus content height so the extra region can be scrolled into
        // view; another layout pass is requested only when that height changes.
        final int targetHeight = preViewBottomY + (b - t) - addedHeight;
        if (params.height != targetHeight) {
            params.height = targetHeight;
            // Example: header 200, first layout 1000 tall, addedHeight 0 gives a target of 1200.
            // On the next pass b - t is 1200, and 200 + 1200 - 200 = 1200 already matches, so
            // layout stops repeating.
            addedHeight = preViewBottomY;
            setLayoutParams(params);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Tracking happens before children or the intercept see the event, so later handlers read
        // deltas for this same event; on ACTION_UP this clears state but keeps direction.
        touchTracker.track(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean should = true;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Takes over a move only when the content is off its top, the move is mostly
                // vertical and beyond the slop, and the header can still move that way: down while
                // finalY is 0 or more, or up while finalY is below the header height.
                if (!isAtTop()
                        && touchTracker.isVerticalMove()
                        && !touchTracker.isClick()
                        && (touchTracker.getState() == TouchTracker.DIRECTION_DOWN && scroller.getFinalY() >= 0
                        || touchTracker.getState() == TouchTracker.DIRECTION_UP && scroller.getFinalY() < header.getMeasuredHeight())) {
                    should = true;
                    break;
                }
                // otherwise fall through to the default handling
            default:
                should = super.onInterceptTouchEvent(ev);
        }
        return should;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Returning true on down keeps the rest of the gesture coming to this view.
            case MotionEvent.ACTION_DOWN:
                super.onTouchEvent(event);
                return true;
            case MotionEvent.ACTION_UP:
                if (!isAtTop()) {
                    // Snaps a partly hidden header over 500 ms. At this point the tracker's state
                    // was cleared by the up event, so the last move direction comes from
                    // getDirection.
                    if (scroller.getCurrY() > 0) {
                        if (touchTracker.getDirection() == TouchTracker.DIRECTION_DOWN) {
                            // Example: currY 80 scrolls by -80 back to 0, showing the whole
                            // header.
                            scroller.startScroll(0, scroller.getCurrY(), 0, -scroller.getCurrY(), 500);
                            invalidate();
                        }
                        if (touchTracker.getDirection() == TouchTracker.DIRECTION_UP) {
                            // Example: header 200 and currY 80 scrolls by 120 to 200, hiding the
                            // whole header.
                            scroller.startScroll(0, scroller.getCurrY(), 0, header.getMeasuredHeight() - scroller.getCurrY(), 500);
                            invalidate();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Header already fully hidden and the finger moving up: the move goes to the
                // listener and is not applied to this view's scroll.
                if (touchTracker.getState() == TouchTracker.DIRECTION_UP && scroller.getFinalY() >= header.getMeasuredHeight()) {
                    if (scrollListener != null) {
                        scrollListener.onScroll(touchTracker.getDeltaY());
                    }
                    super.onTouchEvent(event);
                    return true;
                } else if (touchTracker.getState() == TouchTracker.DIRECTION_DOWN && scroller.getFinalY() >= 0 && isAtTop()) {
                    if (scrollListener != null) {
                        scrollListener.onScroll(touchTracker.getDeltaY());
                    }
                    super.onTouchEvent(event);
                    return true;
                } else {
                    // Otherwise moves the target by the finger's delta, for example currY 50 and
                    // deltaY -30 gives 80, clamped to the header's range.
                    if (scroller.getCurrY() - touchTracker.getDeltaY() >= 0) {
                        scroller.setFinalY(clampScrollY(scroller.getCurrY() - touchTracker.getDeltaY()));
                        invalidate();
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Example with a 200 px header: 250 becomes 200 and -10 becomes 0.
     */
    private int clampScrollY(int y) {
        if (y < 0) {
            y = 0;
        } else if (y > header.getMeasuredHeight()) {
            y = header.getMeasuredHeight();
        }
        return y;
    }

    /**
     * Keeps only one listener; a new call replaces it, and null stops the callbacks.
     */
    public void setEventListenr(OnHeaderScrollListener listener) {
        this.scrollListener = listener;
    }

    /**
     * Receives dy, the last move's vertical delta in whole pixels, positive when the finger moves
     * down.
     */
    public interface OnHeaderScrollListener {
        void onScroll(int dy);
    }

}
