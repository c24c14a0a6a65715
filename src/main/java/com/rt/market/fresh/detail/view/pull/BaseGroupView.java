/*
 * Stacks two subclass-built pages vertically, with page2 shorter by pageOverlap, and scrolls its
 * own content between scrollY 0 (page1) and pageHeight - pageOverlap (page2). Touches go through
 * dispatchTouchEvent, which records the down point and, when not blocked, forwards events to the
 * children outside SCROLLING. onInterceptTouchEvent then takes the gesture on page1 when
 * isPage1AtEnd() holds, the child cannot scroll and the finger moves up, or on page2 when the
 * finger moves down and isPage2AtStart() is false. onTouchEvent drags through the Scroller's final
 * Y and, on release, animates to one page while scheduleState holds SCROLLING until the animation
 * time ends. A single State field drives all of this, and the listener callbacks fire on page
 * changes. The isLocked, isLoading and LOADING_PAGE2 checks turn dragging off entirely.
 */
package com.rt.market.fresh.detail.view.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import lib.core.runtime.PooledExecutor;

/**
 * Description 上下两屏拉动切换的基类
 *
 */
public abstract class BaseGroupView<T extends View, V extends View> extends ViewGroup {

    /**
     * PAGE1 and PAGE2 are resting pages; PAGE_MAIN marks a drag taken by interception, SCROLLING
     * lasts until scheduleState's delayed task applies the target, and LOADING_PAGE2 blocks
     * dragging in both dispatch and intercept.
     */
    private enum State {
        //把整体分成两部分，1,2页面
        /**
         * 1页主显示页
         */
        PAGE1(1),
        /**
         * 2页显示大于1页的页面
         */
        PAGE2(2),
        /**
         * 一上拉或下拉时
         */
        PAGE_MAIN(3),
        /**
         * 页面加载中
         */
        LOADING_PAGE2(4),
        /**
         * 滑动中
         */
        SCROLLING(5);

        private int mValue;

        State(int value) {
            mValue = value;
        }

        public int value() {
            return mValue;
        }
    }

    /**
     * It is assigned only inside setState, so every change passes through its callback checks.
     */
    private State state = State.PAGE1;

    /**
     * Its current Y is the content's scrollY; drags move its final Y directly, and computeScroll
     * copies its position into the view.
     */
    private Scroller mScroller;

    @Override
    protected void detachAllViewsFromParent() {
        super.detachAllViewsFromParent();
    }

    /**
     * 创建page1视图
     *
     * @param context
     * @param attr
     * @return
     */
    protected abstract T createPage1(Context context, AttributeSet attr);

    /**
     * 创建page2视图
     *
     * @param context
     * @param attr
     * @return
     */
    protected abstract V createPage2(Context context, AttributeSet attr);

    /**
     * 第一屏是否到底部
     *
     * @return
     */
    protected abstract boolean isPage1AtEnd();

    /**
     * 第二屏是否到头部
     *
     * @return
     */
    protected abstract boolean isPage2AtStart();

    /**
     * Height by which page2 is shorter than page1; it is read once in init, before the pages are
     * created.
     */
    protected abstract int getPageOverlap(Context context);

    /**
     * 判断子视图是否可以滑动
     *
     * @return
     */
    protected abstract boolean canChildScroll();

    /**
     * 是否锁定onTouch事件
     *
     * @return
     */
    protected abstract boolean isLocked();

    /**
     * 下拉加载时是否加载中
     *
     * @return
     */
    protected abstract boolean isLoading();

    protected T page1;// 第一屏的view
    protected V page2;// 第二屏的view

    public final T getPage1() {
        return page1;
    }

    public final V getPage2() {
        return page2;
    }

    /**
     * Latched from the first layout's height; once it is non-zero, later layouts keep it, even
     * though onLayout itself resizes this view.
     */
    private int pageHeight = 0;// 一屏的高度

    private void init(Context context, AttributeSet attr) {
        this.context = context;

        // This value replaces the field's default of 100, because field initializers run before
        // the constructor body calls init.
        pageOverlap = getPageOverlap(context);
        //引入了工具类Scroller(弹性滑动)
        mScroller = new Scroller(context);
        // These factories run inside this class's constructor, before any subclass field
        // initializers, so they cannot rely on subclass fields.
        page1 = createPage1(context, attr);
        page2 = createPage2(context, attr);

        /**
         * 为当前自定义视图添加第一屏和第二屏的子视图元素
         */
        addView(page1);
        addView(page2);
    }

    public BaseGroupView(Context context) {
        super(context);
        init(context, null);
    }

    public BaseGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private PullStateListener pageListener;

    public void setPageListener(PullStateListener listener) {
        this.pageListener = listener;
    }

    @Override
    public void computeScroll() {
        // Each drawing pass moves scrollY to the Scroller's current value and asks for another
        // frame until computeScrollOffset returns false.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = true;
        // When not blocked, events are always reported as handled; during SCROLLING they are
        // swallowed without reaching the children.
        if (!isLocked() && getState() != State.LOADING_PAGE2 && !isLoading()) {
            //滑动中直接消费事件
            if (getState() != State.SCROLLING) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        onDragDown(ev);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // downY 0 means no drag point, for example after resetDragState, so this
                        // MOVE becomes the down point and is not passed to the children.
                        if (downY == 0) {
                            onDragDown(ev);
                            return handled;
                        }
                        break;
                    default:
                        break;
                }
                //调用viewGroup的dispatchTouchEvent，继续传递事件到子View
                super.dispatchTouchEvent(ev);
            }
        } else {
            // When locked, loading or in LOADING_PAGE2, the normal ViewGroup dispatch decides.
            handled = super.dispatchTouchEvent(ev);
        }
        return handled;
    }

    /**
     * Down point in view pixels; resetDragState sets downY back to 0 to mark that no drag is
     * active.
     */
    private int downY = 0;
    private int downX = 0;
    private int startScrollY = 0;
    /**
     * 上拉或者下拉的偏移距离
     */
    int deltaY = 0;
    /**
     * 第二屏比第一屏少的高度
     */
    private int pageOverlap = 100;
    /**
     * 页面切换动画滑动时间
     */
    private int scrollDuration = 450;
    /**
     * 滑动判定的临界值（dp）
     */
    private int touchSlop = 10;


    /**
     * 上一次触摸点的Y坐标，用以判断滑动方向
     */
    private int lastY = 0;
    private int currentY = 0;
    /**
     * Signed length of the current run of moves in one direction; positive values are downward.
     */
    private int dragDistance = 0;
    /**
     * The previous run, kept only when it reached touchSlop; onDragUp uses it when the final run
     * is too short.
     */
    private int lastDragDistance = 0;
    private int lastDelta = 0;
    private int maxAbsDelta = 0;
    /**
     * 用以控制可拉动的范围
     */
    private int targetY = 0;
    private State previousState = State.PAGE1;

    private void onDragMove(MotionEvent ev) {
        currentY = (int) ev.getY();

        // The first step seeds lastDelta; a zero step skips the division below, so no divisor is
        // ever 0.
        if (lastDelta == 0) {
            lastDelta = currentY - lastY;
        }

        if (currentY - lastY != 0) {
            // This is a same-sign test by integer division, tried in both orders because the
            // smaller over the larger truncates to 0. Steps 6 then 3 give 6/3 = 2, so the run
            // continues; 6 then -3 give 0 and -2, so a reversal starts a new run.
            if (((currentY - lastY) / lastDelta > 0) || (lastDelta / (currentY - lastY) > 0)) {
                dragDistance += (currentY - lastY);
            } else {
                if (Math.abs(dragDistance) >= dip2px(context, touchSlop)) {
                    lastDragDistance = dragDistance;
                }
                dragDistance = currentY - lastY;
            }
            lastDelta = currentY - lastY;
        }

        lastY = (int) ev.getY();

        //垂直移动的距离
        deltaY = (int) ev.getY() - downY;
        //记录拉动过程中偏移的最大绝对值
        maxAbsDelta = Math.abs(deltaY) > Math.abs(maxAbsDelta) ? Math.abs(deltaY) : Math.abs(maxAbsDelta);
        //根据垂直滑动距离计算目标scrollY
        targetY = startScrollY - (deltaY);
        // Content moves opposite to the finger: moving up 80px from scrollY 0 gives 80, and the
        // result is clamped to [0, pageHeight - pageOverlap].
        if (targetY <= 0) {
            targetY = 0;
        }
        //上拉超出高度的控制
        if (targetY >= pageHeight - pageOverlap) {
            targetY = pageHeight - pageOverlap;
        }
        //设置最终偏移
        mScroller.setFinalY(targetY);
        invalidate();
    }

    /**
     * 保证在要滚动到的目标位置上设置对应的状态
     *
     * @param target
     * @param delayMilSeconds
     */
    private void scheduleState(final State target, int delayMilSeconds) {
        // Because SCROLLING is set first, the getState() checks below always pass, and only
        // previousState stops a repeated onPullStart or onPullProgress.
        setState(State.SCROLLING);
        switch (target) {
            case PAGE1:
                if (getState() != State.PAGE1 && pageListener != null && previousState != target) {
                    pageListener.onPullStart();
                    previousState = State.PAGE1;
                }
                break;
            case PAGE2:
                if (getState() != State.PAGE2 && pageListener != null && previousState != target) {
                    pageListener.onPullProgress();
                    previousState = State.PAGE2;
                }
                break;
            default:
                break;
        }
        // The target state and its setState callback are applied after the same delay as the
        // scroll animation.
        PooledExecutor.getInstance().postToMainThreadDelayed(new Runnable() {

            @Override
            public void run() {
                setState(target);
            }
        }, delayMilSeconds);
    }

    private boolean onDragUp(MotionEvent ev) {

        //垂直移动的距离
        deltaY = (int) ev.getY() - downY;
        //记录拉动过程中偏移的最大绝对值
        maxAbsDelta = Math.abs(deltaY) > Math.abs(maxAbsDelta) ? Math.abs(deltaY) : Math.abs(maxAbsDelta);
        //根据垂直滑动距离计算目标scrollY
        targetY = startScrollY - (deltaY);
        if (targetY <= 0) {
            targetY = 0;
        }

        if (targetY >= pageHeight - pageOverlap) {
            targetY = pageHeight - pageOverlap;
        }
        //设置最终偏移
        mScroller.setFinalY(targetY);
        invalidate();

        // A release at either clamp edge needs no animation, because the Scroller's final Y is
        // already there, so the page state is set at once.
        if (targetY <= 0) {
            setState(State.PAGE1);
            resetDragState();
        } else if (targetY >= pageHeight - pageOverlap) {
            setState(State.PAGE2);
            resetDragState();
        } else if (deltaY > 0) {
            if (maxAbsDelta < dip2px(context, touchSlop)) {
                scheduleState(State.PAGE2, scrollDuration);
                mScroller.startScroll(0, mScroller.getFinalY(),
                        0, Math.abs(deltaY),
                        scrollDuration);
                invalidate();
                resetDragState();
            } else if (dragDistance <= -dip2px(context, touchSlop)) {
                scheduleState(State.PAGE2, scrollDuration);
                mScroller.startScroll(0, mScroller.getFinalY(),
                        0, Math.abs(deltaY),
                        scrollDuration);
                invalidate();
                resetDragState();
            } else if (dragDistance >= dip2px(context, touchSlop)) {
                scheduleState(State.PAGE1, scrollDuration);
                mScroller.startScroll(0, mScroller.getFinalY(),
                        0, -(pageHeight - pageOverlap - Math.abs(deltaY)),
                        scrollDuration);
                invalidate();
                resetDragState();
            } else if (lastDragDistance <= -dip2px(context, touchSlop)) {
                scheduleState(State.PAGE2, scrollDuration);
                mScroller.startScroll(0, mScroller.getFinalY(),
                        0, Math.abs(deltaY),
                        scrollDuration);
                invalidate();
                resetDragState();
            } else {
                scheduleState(State.PAGE1, scrollDuration);
                mScroller.startScroll(0, mScroller.getFinalY(),
                        0, -(pageHeight - pageOverlap - Math.abs(deltaY)),
                        scrollDuration);
                invalidate();
                resetDragState();
            }
        } else {
            // When the finger moved up or not at all, the branches mirror the ones above: page1
            // scrolls back by |deltaY| toward 0, and page2 scrolls forward by the remaining
            // pageHeight - pageOverlap - |deltaY|.
            if (maxAbsDelta < dip2px(context, touchSlop)) {
                scheduleState(State.PAGE1, scrollDuration);
                mScroller.startScroll(0, mScroller.getFinalY(),
                        0, -Math.abs(deltaY),
                        scrollDuration);
                invalidate();
                resetDragState();
            } else if (dragDistance >= dip2px(context, touchSlop)) {
                scheduleState(State.PAGE1, scrollDuration);
                mScroller.startScroll(0, mScroller.getFinalY(),
                        0, -Math.abs(deltaY),
                        scrollDuration);
                invalidate();
                resetDragState();
            } else if (dragDistance <= -dip2px(context, touchSlop)) {
                scheduleState(State.PAGE2, scrollDuration);
                mScroller.startScroll(0, mScroller.getFinalY(),
                        0, pageHeight - pageOverlap - Math.abs(deltaY),
                        scrollDuration);
                invalidate();
                resetDragState();
            } else if (lastDragDistance >= dip2px(context, touchSlop)) {
                scheduleState(State.PAGE1, scrollDuration);
                mScroller.startScroll(0, mScroller.getFinalY(),
                        0, -Math.abs(deltaY),
                        scrollDuration);
                invalidate();
                resetDragState();
            } else {
                scheduleState(State.PAGE2, scrollDuration);
                mScroller.startScroll(0, mScroller.getFinalY(),
                        0, pageHeight - pageOverlap - Math.abs(deltaY),
                        scrollDuration);
                invalidate();
                resetDragState();
            }
        }
        return true;
    }

    private void onDragDown(MotionEvent event) {
        downX = (int) event.getX();
        downY = (int) event.getY();
        // Taken from the Scroller, so a drag continues from wherever the content currently is.
        startScrollY = mScroller.getCurrY();
        lastY = (int) event.getY();
    }

    private void resetDragState() {
        // lastDelta is not cleared, so the first step of the next drag is compared with the last
        // step of this one.
        targetY = 0;
        downY = 0;
        deltaY = 0;
        startScrollY = 0;
        lastDragDistance = 0;
        dragDistance = 0;
        maxAbsDelta = 0;
    }

    private Context context;

    /**
     * dip转pix
     *
     * @param context
     * @param dpValue
     * @return
     */
    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5, truncated to 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 当前页面状态判断
     *
     * @return
     */
    public State getState() {
        return this.state;
    }

    /**
     * 设置当前页面状态
     *
     * @return
     */
    public void setState(State state) {
        // Callbacks fire only on a real change into PAGE1 (onPullRelease) or PAGE2
        // (onRefreshStart); other states are set without a callback.
        switch (state) {
            case PAGE1:
                if (getState() != State.PAGE1 && pageListener != null) {
                    pageListener.onPullRelease();
                }
                break;
            case PAGE2:
                if (getState() != State.PAGE2 && pageListener != null) {
                    pageListener.onRefreshStart();
                }
                break;
            default:
                break;
        }
        this.state = state;
    }


    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean isIntercept = false;

        // While an animation runs, the subclass locks or loads, or the state is LOADING_PAGE2, the
        // children get the whole gesture.
        if (!mScroller.isFinished() || isLocked() || getState() == State.LOADING_PAGE2 || isLoading()) {
            //滑动未结束或被锁定时不截取事件
            return isIntercept;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                //第一页滑动到第二页的滑动处理
                if (getState() == State.PAGE1) {
                    // Measured from the down point that dispatchTouchEvent records.
                    int deltaY = (int) ev.getY() - downY;
                    //用以忽略横向滑动冲突
                    int deltaX = (int) ev.getX() - downX;
                    // On page1, an upward move that is mostly vertical and past touchSlop, while
                    // isPage1AtEnd() and canChildScroll() are both false, fires onRefreshEnd and
                    // enters LOADING_PAGE2 without intercepting.
                    if (!isPage1AtEnd()
                            && deltaY < 0
                            && (Math.abs(deltaY) > Math
                            .abs(deltaX))
                            && Math.abs(deltaY) > dip2px(context, touchSlop)
                            && !canChildScroll()) {
                        if (pageListener != null) {
                            pageListener.onRefreshEnd();
                        }
                        //第一页到第二页的拉动
                        previousState = getState();
                        setState(State.LOADING_PAGE2);
                        return false;
                    }
                }
                if (getState() == State.PAGE1) {
                    int deltaY = (int) ev.getY() - downY;
                    // The taken gesture enters PAGE_MAIN, and this event becomes the drag's down
                    // point, so onTouchEvent drags from here.
                    if (isPage1AtEnd()
                            && !canChildScroll()
                            && deltaY < 0) {
                        previousState = getState();
                        setState(State.PAGE_MAIN);
                        onDragDown(ev);
                        isIntercept = true;
                    }
                    return isIntercept;
                }
                if (getState() == State.PAGE2) {
                    int deltaY = (int) ev.getY() - downY;
                    // On page2, a downward move is taken when isPage2AtStart() returns false.
                    if (deltaY > 0
                            && !isPage2AtStart()) {
                        previousState = getState();
                        setState(State.PAGE_MAIN);
                        onDragDown(ev);
                        isIntercept = true;
                    }
                    return isIntercept;
                }
                break;
            default:
                break;
        }
        // DOWN and other non-MOVE events in a resting state are not intercepted; in PAGE_MAIN or
        // SCROLLING every event is intercepted.
        if (getState() == State.PAGE1
                || getState() == State.PAGE2) {
            super.onInterceptTouchEvent(ev);
        } else {
            isIntercept = true;
        }
        return isIntercept;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // Each MOVE updates the Scroller's final Y; UP and CANCEL both settle on a page
                // through onDragUp.
                onDragMove(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onDragUp(ev);
                break;
        }
        super.onTouchEvent(ev);
        /**
         * 始终消费touch事件
         */
        return true;
    }

    /**
     * 滑动到第二屏
     */
    public final void scrollToPage2() {
        // Ignored when the view is already on page2 or mid-animation; if canChildScroll() is true,
        // the state is only set to PAGE1.
        if (getState() == State.PAGE2) {
            return;
        }

        if (getState() == State.SCROLLING) {
            return;
        }

        if (!canChildScroll()) {
            scheduleState(State.PAGE2, scrollDuration);
            //第一屏和第二屏都失去焦点
            this.getParent().clearChildFocus(page1);
            this.getParent().clearChildFocus(page2);
            // Scrolls from the Scroller's final Y by pageHeight - pageOverlap, for example from 0
            // to 900 with height 1000 and overlap 100.
            mScroller.startScroll(0, mScroller.getFinalY(),
                    0, pageHeight - pageOverlap,
                    scrollDuration);
            invalidate();
        } else {
            setState(State.PAGE1);
        }
    }

    /**
     * 强行拉动到第二屏
     */
    public void forceScrollToPage2() {
        if (getState() == State.PAGE2) {
            return;
        }

        if (getState() == State.SCROLLING) {
            return;
        }

        // Same as scrollToPage2 but without the canChildScroll() check.
        scheduleState(State.PAGE2, scrollDuration);
        this.getParent().clearChildFocus(page1);
        this.getParent().clearChildFocus(page2);
        mScroller.startScroll(0, mScroller.getFinalY(),
                0, pageHeight - pageOverlap,
                scrollDuration);
        invalidate();
    }

    public final void scrollToPage1() {
        if (getState() == State.PAGE1) {
            return;
        }

        if (getState() == State.SCROLLING) {
            return;
        }

        scheduleState(State.PAGE1, scrollDuration);
        this.getParent().clearChildFocus(page1);
        this.getParent().clearChildFocus(page2);
        // The mirror move scrolls back by pageHeight - pageOverlap, for example from 900 to 0.
        mScroller.startScroll(0, mScroller.getFinalY(),
                0, -(pageHeight - pageOverlap),
                scrollDuration);
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int currentTop = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            pageHeight = pageHeight == 0 ? b - t : pageHeight;

            // Page1 fills pageHeight, and page2 sits directly below it with pageHeight -
            // pageOverlap.
            if (i == 0) {
                /**
                 * 安排页面布局（页面会向上或下移动）
                 */
                child.layout(0, currentTop, r - l, currentTop + pageHeight);
                currentTop += pageHeight;
            } else {
                child.layout(0, currentTop, r - l, currentTop + pageHeight
                        - pageOverlap);
                currentTop += pageHeight - pageOverlap;
            }
        }

        ViewGroup.LayoutParams params = getLayoutParams();
        /**
         * 高度为所有子视图高度的总和
         */
        params.height = currentTop;
        setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Before the first layout pageHeight is still 0, so both pages are measured at height 0
        // until a later pass; page2's height is floored at 0.
        getChildAt(0).measure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(pageHeight, MeasureSpec.EXACTLY));

        getChildAt(1).measure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(Math.max(0, pageHeight - pageOverlap),
                        MeasureSpec.EXACTLY));
    }
}
