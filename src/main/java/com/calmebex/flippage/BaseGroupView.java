/*
 * Two stacked pages, with page1 scrolled away to reveal page2 by dragging or by calls. Page1 is
 * laid out at full height and page2 below it, shortened by an overlap. A Scroller moves between
 * scroll offset 0 and pageHeight - overlapHeight, and computeScroll applies its position. On
 * touch, dispatchTouchEvent filters events, onInterceptTouchEvent decides when to take over a
 * drag, onDragMove follows the finger, and handleRelease picks which page to settle on. The shared
 * state field reads SCROLLING during each animation; switchStateDelayed posts the target state
 * back through StateHandler once the animation's duration has passed.
 */
package com.calmebex.flippage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.lang.ref.SoftReference;

/**
 * T and V are the types of page1 and page2; subclasses build them and answer the position queries
 * the touch logic relies on.
 */
public abstract class BaseGroupView<T extends View, V extends View> extends ViewGroup {
    private Context context;
    private Scroller mScroller;
    private State state = State.PAGE1;
    private PageListener pageListener;
    /**
     * Stays 0 until the first onLayout, which fixes it to that layout's height; it is never
     * recomputed afterwards.
     */
    private int pageHeight = 0;

    private int targetScrollY = 0;
    private int touchStartY = 0;
    private int touchStartX = 0;
    /**
     * Finger's vertical offset from touchStartY. It is positive when the finger moved down.
     */
    int dragDeltaY = 0;

    protected T page1;
    protected V page2;
    /**
     * Scroller position when the current drag began; the drag target is scrollStartY - dragDeltaY.
     */
    private int scrollStartY = 0;
    private int overlapHeight = 100;
    /**
     * Milliseconds, used both as the Scroller duration and as the delay before the target state is
     * applied.
     */
    private int animDuration = 450;


    /**
     * In dp; every comparison converts it with dip2px first.
     */
    private int touchSlop = 10;
    private int lastTouchY = 0;
    private int currentY = 0;
    /**
     * Sum of move steps since the finger last reversed direction.
     */
    private int dragAccumulator = 0;
    /**
     * The previous direction run's total, kept only if it reached the slop, so a small jitter at
     * the end of a drag can't hide a real swipe.
     */
    private int lastFlingDelta = 0;
    /**
     * Previous move step. Its sign is compared with the new step to detect a reversal.
     */
    private int lastMoveDelta = 0;


    private int maxDragDistance = 0;
    /**
     * Last page announced through onScrollToPage1/onScrollToPage2, so the same announcement is not
     * repeated on consecutive animations.
     */
    private State previousState = State.PAGE1;

    /**
     * Handler() with no looper argument binds to the looper of the thread constructing the view,
     * so posted states are applied on that thread.
     */
    protected StateHandler stateHandler = new StateHandler(this);


    public BaseGroupView(Context context) {
        super(context);
        init(context, null);
    }

    public BaseGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Both abstract hooks run inside the super constructor, before any subclass field
     * initializers. computeOverlap also runs before the pages exist.
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        this.overlapHeight = computeOverlap(context);

        mScroller = new Scroller(context);

        page1 = createPage1(context, attrs);

        page2 = createPage2(context, attrs);
        // Adding page1 first makes it child 0 and page2 child 1, the indices onMeasure and
        // onLayout depend on.
        addView(page1);
        addView(page2);
    }

    protected abstract T createPage1(Context context, AttributeSet attrs);

    protected abstract V createPage2(Context context, AttributeSet attrs);

    protected abstract boolean isPage1AtTop();

    protected abstract boolean isPage1NotAtEnd();

    protected abstract boolean isPage2NotAtTop();

    protected abstract boolean isPage2Loadable();

    protected abstract int computeOverlap(Context context);

    protected abstract boolean isDisableLoadPage2();


    public final T getPage1() {
        return page1;
    }

    public final V getPage2() {
        return page2;
    }



    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * Sets SCROLLING at once, then announces the target page only if previousState differs from
     * it. getState() here is always SCROLLING, so previousState is the real guard. A background
     * thread then sleeps delay ms and posts the target state to stateHandler, where setState fires
     * the matching shown callback.
     */
    private void switchStateDelayed(final State state, final int delay) {
        setState(State.SCROLLING);
        switch (state) {
            case PAGE1:
                if (getState() != State.PAGE1 && pageListener != null && previousState != state) {
                    pageListener.onScrollToPage1();
                    previousState = State.PAGE1;
                }
                break;
            case PAGE2:
                if (getState() != State.PAGE2 && pageListener != null && previousState != state) {
                    pageListener.onScrollToPage2();
                    previousState = State.PAGE2;
                }
                break;
            case PAGEMAIN:
                break;
            case LOADINGPAGE2:
                break;
        }

        new Thread(new Runnable() {


            @Override
            public void run() {
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // Posting in finally means the target state is still delivered when the sleep
                    // is interrupted, so the view does not stay in SCROLLING.
                    stateHandler.obtainMessage(0, state).sendToTarget();
                }
            }
        }).start();

    }

    public final void tryScrollToPage2() {
        // Ignored while already on page2 or animating. If page1 is not at its end, it only
        // re-asserts PAGE1.
        if (getState() != State.PAGE2 && getState() != State.SCROLLING) {
            if (!isPage1NotAtEnd()) {
                switchStateDelayed(State.PAGE2, animDuration);
                // getParent() is used unchecked, so the view must be attached.
                getParent().clearChildFocus(page1);
                getParent().clearChildFocus(page2);
                // Example: with pageHeight 1000 and overlap 100, this animates from final Y 0 to
                // 900 over animDuration.
                mScroller.startScroll(0, mScroller.getFinalY(), 0, pageHeight - overlapHeight, animDuration);
                invalidate();
            } else {
                setState(State.PAGE1);
            }
        }
    }

    /**
     * Same as tryScrollToPage2 but without the page1-at-end check, and overridable.
     */
    public void scrollToPage2() {
        if (getState() != State.PAGE2 && getState() != State.SCROLLING) {
            switchStateDelayed(State.PAGE2, animDuration);
            getParent().clearChildFocus(page1);
            getParent().clearChildFocus(page2);
            mScroller.startScroll(0, mScroller.getFinalY(), 0, pageHeight - overlapHeight, animDuration);
            invalidate();
        }
    }

    public final void scrollToPage1() {
        if (getState() != State.PAGE1 && getState() != State.SCROLLING) {
            switchStateDelayed(State.PAGE1, animDuration);
            getParent().clearChildFocus(page1);
            getParent().clearChildFocus(page2);
            // Negative delta: from 900 back to 0 with the example numbers.
            mScroller.startScroll(0, mScroller.getFinalY(), 0, -(pageHeight - overlapHeight), animDuration);
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        // Drags reach here too, since onDragMove moves the Scroller's final Y and invalidates.
        // postInvalidate keeps frames coming until the Scroller reports no further offset.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean res = true;
        // When page1 reports being at top, page2 is loading or loading is disabled, every event
        // goes straight to the children.
        if (isPage1AtTop() || getState() == State.LOADINGPAGE2 || isDisableLoadPage2()) {
            res = super.dispatchTouchEvent(ev);
        } else {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // During an animation DOWN, MOVE and UP are swallowed: returning true without
                    // dispatching keeps children from seeing them.
                    if (getState() != State.SCROLLING) {
                        recordTouchDown(ev);
                    } else {
                        return res;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (getState() == State.SCROLLING) {
                        return res;
                    }
                    // touchStartY is 0 after resetTouchState, so the first MOVE of a new gesture
                    // rebases the drag there and is consumed. A touch exactly at y = 0 is treated
                    // the same way.
                    if (touchStartY == 0) {
                        recordTouchDown(ev);
                        return res;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (getState() == State.SCROLLING) {
                        return res;
                    }
                    break;
            }
            // The children's result is ignored; this branch always reports the event as handled.
            if (super.dispatchTouchEvent(ev)) {
            } else {
            }

        }
        return res;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // Whenever this returns true, the gesture goes to onTouchEvent. Each interception sets
        // PAGEMAIN, which makes later MOVEs intercepted by the final block below.
        boolean result = false;

        //滚动中、page1无内容、正在加载page2或禁用加载page2时不拦截
        if (!mScroller.isFinished() || isPage1AtTop() ||
                getState() == State.LOADINGPAGE2 ||
                isDisableLoadPage2()) {

            return result;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                if (getState() == State.PAGE1) {
                    int offsetY = (int) ev.getY() - touchStartY;
                    int offsetX = (int) ev.getX() - touchStartX;

                    // Example: at density 3 the slop is 30 px, so offsetY -40 with offsetX 5
                    // qualifies. Then it enters LOADINGPAGE2 without intercepting, and later
                    // touches pass through until the state changes.
                    if (!isPage2Loadable()
                            && offsetY < 0 && Math.abs(offsetY) > Math.abs(offsetX) && Math.abs(offsetY) > dip2px(context, touchSlop) && !isPage1NotAtEnd()) {
                        if (pageListener!=null){
                            pageListener.onLoadPage2Start();
                        }
                        previousState = getState();
                        setState(State.LOADINGPAGE2);
                        return result;
                    }

                }

                if (getState() == State.PAGE1) {
                    //page1已到底部且向上拖动时拦截事件
                    if (isPage2Loadable()
                            && !isPage1NotAtEnd()
                            && (int) ev.getY() - touchStartY < 0) {

                        previousState = getState();
                        setState(State.PAGEMAIN);
                        // Rebasing the touch start here makes the drag begin at zero offset from
                        // the interception point, so the page does not jump.
                        recordTouchDown(ev);
                        return true;
                    } else {

                        return result;
                    }

                } else if (getState() == State.PAGE2) {
                    //page2在顶部且向下拖动时拦截事件
                    if ((int) ev.getY() - touchStartY > 0 && !isPage2NotAtTop()) {

                        previousState = getState();
                        setState(State.PAGEMAIN);
                        recordTouchDown(ev);
                        return true;
                    } else {

                        return result;
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                break;
        }


        //不在page1或page2状态时拦截事件
        if (getState() == State.PAGE1 || getState() == State.PAGE2) {
            // The super result is discarded; in PAGE1 or PAGE2 this method returns false here.
            if (super.onInterceptTouchEvent(ev)) {
            } else {

            }
        } else {
            result = true;

        }

        return result;

    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:

                onDragMove(ev);

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                handleRelease(ev);

                break;
            default:
                break;
        }

        if (super.onTouchEvent(ev)) {

        } else {

        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Example: pageHeight 1000 and overlap 100 put page1 at 0-1000 and page2 at 1000-1900, and
        // ch ends at 1900.
        int ch = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            pageHeight = (pageHeight == 0) ? (b - t) : pageHeight;
            if (i == 0) {
                child.layout(0, ch, r - l, ch + pageHeight);
                ch += pageHeight;
            } else {
                child.layout(0, ch, r - l, ch + pageHeight - overlapHeight);
                ch += (pageHeight - overlapHeight);
            }
        }

        // Setting its own height to ch triggers another layout at the taller size. pageHeight
        // keeps the first value because it only takes b - t while still 0.
        ViewGroup.LayoutParams lps = getLayoutParams();
        lps.height = ch;
        setLayoutParams(lps);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Before the first layout pageHeight is 0, so both children are measured at height 0. The
        // max() keeps page2's spec from going negative when the overlap is larger.
        getChildAt(0).measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(pageHeight, MeasureSpec.EXACTLY));
        getChildAt(1).measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Math.max(0, pageHeight - overlapHeight), MeasureSpec.EXACTLY));
    }

    private void onDragMove(MotionEvent ev) {

        currentY = (int) ev.getY();

        // Seeds the previous step on the first move so the division below has a non-zero divisor.
        if (lastMoveDelta == 0) {
            lastMoveDelta = currentY - lastTouchY;
        }
        if (currentY - lastTouchY != 0) {
            // Integer division detects a reversal. Previous step +5 and current -3 give -3/5 = 0
            // and 5/-3 = -1, both <= 0, so it is a reversal. Current +3 gives 5/3 = 1, so it
            // continues the run.
            if ((currentY - lastTouchY) / lastMoveDelta <= 0 && lastMoveDelta / (currentY - lastTouchY) <= 0) {
                if (Math.abs(dragAccumulator) >= dip2px(context, touchSlop)) {
                    lastFlingDelta = dragAccumulator;
                }
                dragAccumulator = currentY - lastTouchY;
            } else {
                dragAccumulator += currentY - lastTouchY;
            }
            lastMoveDelta = currentY - lastTouchY;
        }
        lastTouchY = (int) ev.getY();
        dragDeltaY = (int) ev.getY() - touchStartY;

        maxDragDistance = Math.abs(dragDeltaY) > Math.abs(maxDragDistance) ? Math.abs(dragDeltaY) : Math
                .abs(maxDragDistance);
        // Clamped to [0, pageHeight - overlapHeight]. Example: scrollStartY 0 and the finger up
        // 300 px (dragDeltaY -300) give 300.
        targetScrollY = scrollStartY - dragDeltaY;
        if (targetScrollY <= 0) {
            targetScrollY = 0;
        }
        if (targetScrollY >= pageHeight - overlapHeight) {
            targetScrollY = pageHeight - overlapHeight;
        }
        mScroller.setFinalY(targetScrollY);
        invalidate();


    }

    /**
     * Snaps to a page when the drag ended exactly at either limit. Otherwise it animates to a page
     * chosen from the drag, and resets touch state in every branch. onTouchEvent ignores the
     * return value.
     */
    private boolean handleRelease(MotionEvent ev) {

        dragDeltaY = (int) ev.getY() - touchStartY;

        maxDragDistance = Math.abs(dragDeltaY) > Math.abs(maxDragDistance) ? Math.abs(dragDeltaY) : Math
                .abs(maxDragDistance);
        targetScrollY = scrollStartY - dragDeltaY;

        if (targetScrollY <= 0) {
            targetScrollY = 0;
        }
        if (targetScrollY >= pageHeight - overlapHeight) {
            targetScrollY = pageHeight - overlapHeight;
        }
        mScroller.setFinalY(targetScrollY);
        invalidate();
        if (targetScrollY <= 0) {
            setState(State.PAGE1);
            resetTouchState();
        } else if (targetScrollY >= pageHeight - overlapHeight) {
            setState(State.PAGE2);
            resetTouchState();
        } else if (dragDeltaY > 0) {
            if (maxDragDistance < dip2px(context, touchSlop)) {
                switchStateDelayed(State.PAGE2, animDuration);
                // The distance assumes the drag began at pageHeight - overlapHeight. Example: from
                // 900, finger down 200 leaves 700, and +200 returns to 900.
                mScroller.startScroll(0, mScroller.getFinalY(), 0, Math.abs(dragDeltaY),
                        animDuration);
                invalidate();
                resetTouchState();
            } else {
                if (dragAccumulator <= -dip2px(context, touchSlop)) {
                    switchStateDelayed(State.PAGE2, animDuration);
                    mScroller.startScroll(0, mScroller.getFinalY(), 0, Math.abs(dragDeltaY),
                            animDuration);
                    invalidate();
                    resetTouchState();
                } else if (dragAccumulator >= dip2px(context, touchSlop)) {
                    switchStateDelayed(State.PAGE1, animDuration);
                    // Example: at 700 after a 200 px drag, -(900 - 200) = -700 brings it to 0.
                    mScroller.startScroll(0, mScroller.getFinalY(), 0,
                            -(pageHeight - overlapHeight - Math.abs(dragDeltaY)), animDuration);
                    invalidate();
                    resetTouchState();
                } else if (lastFlingDelta <= -dip2px(context, touchSlop)) {
                    switchStateDelayed(State.PAGE2, animDuration);
                    mScroller.startScroll(0, mScroller.getFinalY(), 0, Math.abs(dragDeltaY),
                            animDuration);
                    invalidate();
                    resetTouchState();
                } else {
                    switchStateDelayed(State.PAGE1, animDuration);
                    mScroller.startScroll(0, mScroller.getFinalY(), 0,
                            -(pageHeight - overlapHeight - Math.abs(dragDeltaY)), animDuration);
                    invalidate();
                    resetTouchState();
                }
            }
        } else {
            // Finger ended at or above its start, usually from page1. This mirrors the branch
            // above with page1 and page2 swapped.
            if (maxDragDistance < dip2px(context, touchSlop)) {
                switchStateDelayed(State.PAGE1, animDuration);
                mScroller.startScroll(0, mScroller.getFinalY(), 0, -Math.abs(dragDeltaY),
                        animDuration);
                invalidate();
                resetTouchState();

            } else {
                if (dragAccumulator >= dip2px(context, touchSlop)) {
                    switchStateDelayed(State.PAGE1, animDuration);
                    mScroller.startScroll(0, mScroller.getFinalY(), 0, -Math.abs(dragDeltaY),
                            animDuration);
                    invalidate();
                    resetTouchState();
                } else if (dragAccumulator <= -dip2px(context, touchSlop)) {
                    switchStateDelayed(State.PAGE2, animDuration);
                    // Example: from 0 the finger moves up 300 to reach 300, and +(900 - 300) = 600
                    // reaches 900.
                    mScroller.startScroll(0, mScroller.getFinalY(), 0,
                            (pageHeight - overlapHeight - Math.abs(dragDeltaY)), animDuration);
                    invalidate();
                    resetTouchState();
                } else if (lastFlingDelta >= dip2px(context, touchSlop)) {
                    switchStateDelayed(State.PAGE1, animDuration);
                    mScroller.startScroll(0, mScroller.getFinalY(), 0, -Math.abs(dragDeltaY),
                            animDuration);
                    invalidate();
                    resetTouchState();
                } else {
                    switchStateDelayed(State.PAGE2, animDuration);
                    mScroller.startScroll(0, mScroller.getFinalY(), 0,
                            (pageHeight - overlapHeight - Math.abs(dragDeltaY)), animDuration);
                    invalidate();
                    resetTouchState();
                }
            }
        }
        return true;
    }

    private void recordTouchDown(MotionEvent ev) {
        touchStartX = (int) ev.getX();
        touchStartY = (int) ev.getY();
        // Taking the Scroller's current Y lets a new drag continue from wherever the content is
        // now.
        scrollStartY = mScroller.getCurrY();
        lastTouchY = (int) ev.getY();
    }

    /**
     * touchStartY = 0 marks the next MOVE for rebasing in dispatchTouchEvent. lastTouchY,
     * lastMoveDelta and touchStartX are left as they are.
     */
    private void resetTouchState() {

        targetScrollY = 0;
        touchStartY = 0;
        dragDeltaY = 0;
        scrollStartY = 0;

        lastFlingDelta = 0;
        dragAccumulator = 0;
        maxDragDistance = 0;
    }

    private int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * PAGEMAIN marks a drag between pages, LOADINGPAGE2 makes touch handling step aside, and
     * SCROLLING covers an animation. value() numbers them 1 to 5.
     */
    public enum State {
        PAGE1(1), PAGE2(2), PAGEMAIN(3), LOADINGPAGE2(4), SCROLLING(5);
        private int _value;

        State(int value) {
            _value = value;
        }

        public int value() {
            return _value;
        }

    }

    public State getState() {
        return state;
    }

    /**
     * Fires onPage1Shown or onPage2Shown only on entering that state from another one.
     * switchStateDelayed always passes through SCROLLING first, so each finished animation to a
     * page fires it.
     */
    public void setState(State state) {
        switch (state) {
            case PAGE1:
                if (getState() != State.PAGE1 && pageListener != null) {
                    pageListener.onPage1Shown();
                }
                break;
            case PAGE2:
                if (getState() != State.PAGE2 && pageListener != null) {
                    pageListener.onPage2Shown();
                }
                break;
            case PAGEMAIN:
                break;
            case LOADINGPAGE2:
                break;
        }
        this.state = state;
    }

    /**
     * The SoftReference keeps queued messages from holding the view strongly. Only messages whose
     * obj is a State are applied.
     */
    public static class StateHandler extends Handler {
        private final SoftReference<BaseGroupView> viewRef;

        public StateHandler(BaseGroupView view) {
            viewRef = new SoftReference<BaseGroupView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.obj instanceof BaseGroupView.State) {
                viewRef.get().setState((BaseGroupView.State) msg.obj);
            }
        }
    }

    @Override
    protected void detachAllViewsFromParent() {
        super.detachAllViewsFromParent();
    }
}
