/*
 * Horizontal RecyclerView that, once at its last item, keeps following the finger by shifting its
 * parent's scrollX, then springs the parent back to 0 and calls an OverScrollListener if the pull
 * reached 20dp. dispatchTouchEvent classifies each gesture as vertical, which lets the parent
 * intercept, or as horizontal past a 10dp slop, which blocks the parent. A gesture detector feeds
 * onScroll, which damps and applies the overscroll, and onFling, which records fling strength.
 * After a fling comes to rest at the last item, the OverScroller drives a short bounce through
 * computeScroll; after a drag, a 300ms animator from SecKillViewAnimator moves the parent back.
 * The settling flag marks that drag spring-back and keeps the fling bounce and its decay idle
 * meanwhile.
 */
package com.calmebex.market.home.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.OverScroller;

import com.calmebex.market.anim.seckill.SecKillViewAnimator;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

public class SecKillRecyclerView extends RecyclerView
        implements GestureDetector.OnGestureListener, Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {


    /**
     * Gesture classification set in dispatchTouchEvent: SCROLL until the direction is decided,
     * SCROLLPARENT for a vertical drag, SCROLLMINE for a horizontal one; value() returns 1, 2 or
     * 3.
     */
    public enum State {
        SCROLLMINE(1),
        SCROLLPARENT(2),
        SCROLL(3);
        private int _value;

        private State(int value) {
            _value = value;
        }

        public int value() {
            return _value;
        }
    }

    // 当速度小于MAX_VELOCITY_LOW时，即速度的绝对值小于1500时，回弹时长为固定范围
    private static final float MAX_VELOCITY_LOW = 1500.0f;
    // 当速度大于MAX_VELOCITY_HIGH时，即速度的绝对值大于24000时，回弹时长为固定范围
    private static final float MAX_VELOCITY = 24000.0f;
    // 摩擦系数
    private static final float FRICTION = 0.95f;
    // 触发越界回调所需的dp值
    private static final float OVER_SCROLL_THRESHOLD = 20.0f;

    /**
     * Horizontal distance in dp that a drag must exceed before it is claimed as SCROLLMINE.
     */
    private static final int TOUCH_SLOP_DP = 10;

    /**
     * Drives the post-fling bounce of the parent's scrollX, which computeScroll reads.
     */
    private final OverScroller scroller;
    private final GestureDetectorCompat gestureDetector;
    /**
     * OVER_SCROLL_THRESHOLD converted to pixels once; for example, 20dp at density 3 is 60px.
     */
    private final float overScrollThresholdPx;

    /**
     * For {@link SecKillRecyclerView#computeScroll} method.
     */
    private boolean settling;

    private State state = State.SCROLL;

    private float downY = 0.0f;
    private float downX = 0.0f;

    /**
     * Damped per-move offset applied to the parent in onScroll; cleared on touch down and when a
     * spring-back ends.
     */
    private float smoothOffset;
    /**
     * Parent scrollX when the spring-back began; onAnimationUpdate adds the animated value to it.
     */
    private float animStartX;
    /**
     * Fling strength from normalizeVelocity, between -1 and 0; decayed by FRICTION on each scroll
     * step and used to size the end bounce.
     */
    private float flingFactor;

    /**
     * previous touch raw X used to check the scroll direction.
     */
    private float prevRawX;
    /**
     * Latest raw X; together with prevRawX it gives the direction of the last horizontal step.
     */
    private float lastRawX;

    /*
              * flag used to mark whether the initial ACTION_DOWN has been dispatched
              */
    private boolean dispatchedDown;

    /**
     * The running spring-back animator, cancelled on each new touch down and by resume.
     */
    private Animator scrollAnimator;
    private OverScrollListener overScrollListener;
    /**
     * This view's container.
     */
    private ViewGroup parentView;


    public SecKillRecyclerView(Context context) {
        this(context, null);
    }

    public SecKillRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SecKillRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new OverScroller(context);

        gestureDetector = new GestureDetectorCompat(context, this);
        gestureDetector.setIsLongpressEnabled(false);
        gestureDetector.setOnDoubleTapListener(null);
        setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling comes to rest at the last item outside a drag spring-back, any
                // running bounce is dropped and a new one is started, which computeScroll then
                // applies to the parent. With flingFactor -1 the parent travels 300px in 50ms;
                // with 0 it travels 0px in 150ms.
                if (!settling && isAtEnd() && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!scroller.isFinished()) {
                        scroller.abortAnimation();
                        scroller.forceFinished(true);
                    }
                    scroller.startScroll(
                            0,
                            0,
                            (int) (-300.0f * flingFactor + 0.5f),
                            0,
                            (int) (150.0f + 100.0f * flingFactor + 0.5f)
                    );
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Each scroll step multiplies the fling strength by 0.95, so a fling that scrolls
                // longer before reaching the end bounces less; for example, 10 steps leave about
                // 60%.
                if (!settling) flingFactor *= FRICTION;
            }
        });
        overScrollThresholdPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, OVER_SCROLL_THRESHOLD,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public void computeScroll() {
        // Skipped during a drag spring-back, which the animator handles instead.
        if (!settling) {
            if (scroller.computeScrollOffset()) {
                if (null != parentView) {
                    // While the scroller runs, its current x becomes the parent's scrollX.
                    parentView.scrollTo(scroller.getCurrX(), 0);
                    postInvalidate();
                }
            } else {
                final int finalX = scroller.getFinalX();
                if (0 != finalX) {
                    // Once the scroller has finished away from 0, springBack with a 0..0 range
                    // sends it back to 0, so the following frames return the parent.
                    scroller.springBack(finalX, 0, 0, 0, 0, 0);
                    postInvalidate();
                }
            }
        }
    }

    private float normalizeVelocity(float velocity) {
        // Only leftward flings count: velocity is clamped to -24000..-1500 and mapped linearly to
        // -1..0. For example, -24000 gives -1, -12750 gives -0.5, and anything from -1500 upward
        // gives 0.
        return (Math.min(Math.max(velocity, -MAX_VELOCITY), -MAX_VELOCITY_LOW) + 1500.0f) / 22500.0f;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // A new touch stops any bounce or spring-back, so the finger takes over from the current
        // offset.
        smoothOffset = 0.0f;
        scroller.abortAnimation();
        scroller.forceFinished(true);
        SecKillViewAnimator.cancelAnimation(scrollAnimator);
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // The parent counts as offset only when its scrollX is positive; distanceX above 0 means
        // the drag pushes the content further toward its end.
        final boolean parentViewScrollXNonZero = Float.compare(null == parentView ? 0.0f : parentView.getScrollX(), 0.0f) > 0;
        final boolean distanceXGreaterThanZero = Float.compare(distanceX,0.0f) > 0;

        // The overscroll is handled only at the last item, and only while it is already open or
        // the drag pushes past the end; otherwise the parent is put back to 0.
        final boolean isHandledInScrollView = isAtEnd()
                && (parentViewScrollXNonZero || distanceXGreaterThanZero);

        if(isHandledInScrollView){
            if (null != parentView) {
                smoothOffset += distanceX;
                // Damping: the step is added and the sum scaled by 0.2, so a steady 10px step
                // gives 2px, then 2.4px, approaching 2.5px per move.
                smoothOffset *= 0.2f;
                parentView.scrollTo((int) (parentView.getScrollX() + smoothOffset + 0.5f), 0);
            }
        }else{
            parentView.scrollTo(0, 0);
        }

        // Tells the detector whether this scroll was used to move the parent.
        return isHandledInScrollView;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Only the strength is recorded here; the bounce starts when the list comes to rest at its
        // end.
        flingFactor = normalizeVelocity(velocityX);
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent viewParent = getParent();
        if (viewParent instanceof ViewGroup) {
            parentView = (ViewGroup) viewParent;
        }
    }



    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        // Runs before the list's own handling to classify the gesture and track raw X; every event
        // still reaches super.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setState(State.SCROLL);
                downX = event.getRawX();
                downY = event.getRawY();
                // Both positions start at the down x, so the first step reads as zero.
                prevRawX = lastRawX = event.getRawX();
                setState(State.SCROLL);
                // The detector sees the down here, which runs onDown and stops any bounce.
                gestureDetector.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_UP:
                setState(State.SCROLL);
                break;
            case MotionEvent.ACTION_MOVE:
                // The direction is decided once per gesture; after that only the raw X tracking
                // continues.
                if (State.SCROLLMINE != getState() && State.SCROLLPARENT != getState()) {
                    // More vertical than horizontal movement hands the gesture to the parent by
                    // letting it intercept.
                    if (Float.compare(Math.abs(event.getRawX() - downX) - Math.abs(event.getRawY() - downY),0.0f) < 0) {
                        setState(State.SCROLLPARENT);
                        setParentIntercept(false);
                    }

                    // Horizontal movement that dominates and exceeds the 10dp slop keeps the
                    // parent and its own parent from intercepting; when the two distances are
                    // equal, nothing is decided yet.
                    if (Float.compare(Math.abs(event.getRawY() - downY) - Math.abs(event.getRawX() - downX),0.0f) < 0
                            && Float.compare(Math.abs(event.getRawX() - downX) - dip2px(getContext(), TOUCH_SLOP_DP),0.0f) > 0) {
                        setState(State.SCROLLMINE);
                        setParentIntercept(true);
                    }
                }
                // Shifts the raw X history so onTouchEvent can read the direction of the last
                // step.
                prevRawX = lastRawX;
                lastRawX = event.getRawX();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Until a vertical drag is detected, the parent is kept from intercepting.
        if (getState() == State.SCROLLMINE || getState() == State.SCROLL) {
            setParentIntercept(true);
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        boolean handledInScrollView = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting or cancelling while the parent is offset starts the animated spring-back
                // and sets settling, so computeScroll and the scroll listener stay idle meanwhile.
                final boolean parentViewOffsetNonZero = Float.compare(null == parentView ? 0.0f : parentView.getScrollX(),0.0f) != 0;
                if (parentViewOffsetNonZero) {
                    settling = true;
                    startSpringBack();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                final boolean parentViewScrollXNonZero = Float.compare(null == parentView ? 0.0f : parentView.getScrollX(),0.0f) != 0;
                // While the parent is offset, the move is reported as handled.
                handledInScrollView = parentViewScrollXNonZero;

                // At the last item but not the first, with no offset yet: after a rightward or
                // still step, the event is rewritten once to ACTION_DOWN so the detector and the
                // list begin a fresh gesture here; a leftward step re-arms this.
                if (!isAtStart() && isAtEnd() && !parentViewScrollXNonZero) {
                    if (!dispatchedDown && Float.compare(lastRawX - prevRawX,0.0f) >= 0) {
                        // dispatch the initial ACTION_DOWN event
                        event.setAction(MotionEvent.ACTION_DOWN);
                        dispatchedDown = true;
                    } else if (Float.compare(lastRawX - prevRawX,0.0f) < 0) {
                        // if it's scrolling rightwards, set this flag to false.
                        dispatchedDown = false;
                    }
                }
                break;
            default:
                break;
        }
        gestureDetector.onTouchEvent(event);

        // super still receives the event whenever the parent is not offset.
        return handledInScrollView || super.onTouchEvent(event);
    }

    private void setParentIntercept(boolean disallowIntercept) {
        // The parent and the grandparent are both updated, so an outer scrolling container follows
        // the same choice; parentView is set on attach.
        parentView.requestDisallowInterceptTouchEvent(disallowIntercept);
        if (parentView.getParent() != null) {
            parentView.getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    private void startSpringBack() {
        if (null != parentView) {
            animStartX = parentView.getScrollX();
            // Animates a value from 0 to -animStartX over 300ms; onAnimationUpdate adds it to
            // animStartX, so starting from 60px, a value of -30 puts the parent at 30.
            scrollAnimator = SecKillViewAnimator.startScrollerAnimation(this, 0.0f, -animStartX, 300L);
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // Fires the over-scroll callback once per spring-back, when the parent is pulled at least
        // overScrollThresholdPx as the animation starts.
        if (null != parentView && Float.compare(parentView.getScrollX(),overScrollThresholdPx) >= 0 && null != overScrollListener) {
            overScrollListener.onOverScrolled(this);
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Ending and cancelling both snap the parent to 0 and clear settling, which re-enables the
        // fling bounce.
        parentView.scrollTo(0, 0);
        smoothOffset = 0.0f;
        settling = false;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        parentView.scrollTo(0, 0);
        smoothOffset = 0.0f;
        settling = false;
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (null != parentView) {
            final float distance = (Float) animation.getAnimatedValue();
            parentView.scrollTo((int) (distance + animStartX + 0.5f), 0);
        }
    }

    private boolean isAtStart() {
        boolean isAtStart = false;
        if (getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
            // True only when the first item is fully visible; false for any layout manager other
            // than LinearLayoutManager.
            isAtStart = layoutManager.findFirstCompletelyVisibleItemPosition() == 0;
        }
        return isAtStart;
    }

    private boolean isAtEnd() {
        boolean isAtEnd = false;
        if (getLayoutManager() instanceof LinearLayoutManager) {
            RecyclerView.Adapter adapter = getAdapter();
            LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
            // At the end when the last fully visible position is the last item; with an empty
            // adapter both sides are -1, so an empty list counts as at its end.
            isAtEnd = null != adapter && adapter.getItemCount() - 1 == layoutManager.findLastCompletelyVisibleItemPosition();
        }
        return isAtEnd;
    }

    public void setOverScrollCallback(OverScrollListener overScrollListener) {
        this.overScrollListener = overScrollListener;
    }

    /**
     * Stops any spring-back or bounce without moving the parent.
     */
    public void resume() {
        SecKillViewAnimator.cancelAnimation(scrollAnimator);
        scroller.abortAnimation();
        scroller.forceFinished(true);
    }

    public interface OverScrollListener {

        void onOverScrolled(View view);
    }


    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel; for example, 10dp at density 3 gives 30px.
        return (int) (dpValue * scale + 0.5f);
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

}
