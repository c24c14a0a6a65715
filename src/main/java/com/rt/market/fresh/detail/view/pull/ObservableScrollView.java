/*
 * A ScrollView that passes each scroll position change to a listener and turns a downward drag
 * that starts at the top of its content into a "pull", reporting the running offset to a
 * PullListener instead of scrolling. onTouchEvent keeps lastY as the baseline between move events,
 * switches state between NORMAL and PULLING, and adds each vertical delta to pullOffset while
 * pulling. Lifting all fingers, a cancel, or a touch outside the measured bounds (with a pull
 * listener set) resets the listener and clears state, offset and pointers. Pointer indices are
 * kept in a map so that lastY can be moved to a remaining finger when one lifts.
 */
package com.rt.market.fresh.detail.view.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 描述：能监听滚动状态的scrollview 和 滚动事件拿出来解决冲突
 */
public class ObservableScrollView extends ScrollView {

    //上一次滑动的Y坐标
    private int lastY = 0;
    //移动的距离
    private int pullOffset = 0;
    //是否在追踪滑动
    private boolean tracking = false;
    //滑动的状态
    private State state = State.NORMAL;
    //滑动的下标
    private android.support.v4.util.ArrayMap<Integer, Integer> pointers = new android.support.v4.util.ArrayMap<>();

    public ObservableScrollView(final Context context) {
        super(context);
    }

    public ObservableScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangeListener != null) {
            scrollChangeListener.onScrollChange(this, l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates outside the measured area end any pull, but only when a pull listener is
        // set; the event still goes on through the switch below.
        if ((event.getX() < 0 || event.getX() > getMeasuredWidth() || event.getY() < 0 || event.getY() > getMeasuredHeight())) {
            if (pullListener != null) {
                pullListener.reset();
                setState(State.NORMAL);
                clearPointers();
                pullOffset = 0;
            }
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = (int) event.getY();
                pullOffset = 0;
                tracking = true;
                trackPointer(event.getActionIndex());
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with tracking off, for example after an up or cancel, only sets a new
                // baseline from pointer 0 and lets the ScrollView scroll normally.
                if (!tracking) {
                    lastY = (int) event.getY(0);
                    tracking = true;
                    return super.onTouchEvent(event);
                } else {
                    // A move with no change in Y is consumed while pulling, so the content does
                    // not scroll; otherwise it goes to the ScrollView.
                    if (event.getY() == lastY && getState() == State.PULLING) {
                        return true;
                    } else if (event.getY() == lastY) {
                        return super.onTouchEvent(event);
                    }
                    // A positive delta means the finger moved down: lastY 100 and a new Y of 130
                    // give temp 30.
                    int temp = (int) event.getY() - lastY;
                    lastY = (int) event.getY();
                    // While pulling, deltas in both directions are added, so dragging back up
                    // shrinks the offset.
                    if (getState() == State.PULLING) {
                        pullOffset += temp;
                    }
                    // This runs after the check above, so the delta that starts a pull is added
                    // only once. Trace at scrollY 0: +30 starts PULLING with offset 30, -10 leaves
                    // 20, and -25 leaves -5, which sets NORMAL below.
                    if (getScrollY() <= 0 && temp > 0 && getState() != State.PULLING) {
                        setState(State.PULLING);
                        pullOffset += temp;
                    }
                    // A positive offset consumes the event without calling super, so the content
                    // stays still while it is pulled.
                    if (pullOffset > 0) {
                        if (pullListener != null) {
                            pullListener.onPull(pullOffset);
                        }
                        return true;
                    } else {
                        setState(State.NORMAL);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Cleanup runs only for a pull. A plain scroll just stops tracking.
                tracking = false;
                if (getState() == State.PULLING) {
                    if (pullListener != null) {
                        pullListener.reset();
                    }
                    clearPointers();
                    setState(State.NORMAL);
                    pullOffset = 0;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // If the new finger took index 0, the baseline moves to it so the next move does
                // not jump.
                int actionIndex = event.getActionIndex();
                trackPointer(actionIndex);
                if (actionIndex == 0) {
                    lastY = (int) event.getY(actionIndex);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // After a finger lifts, the baseline moves to the first remaining tracked index if
                // it is nonzero. If that index is not valid for this event, the exception is
                // caught and pointer 0's Y is used.
                untrackPointer(event.getActionIndex());
                int miniPoint = getMiniPoint();
                if (miniPoint != 0) {
                    try {
                        lastY = (int) event.getY(miniPoint);
                    } catch (Exception e) {
                        lastY = (int) event.getY();
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private State getState() {
        return state;
    }

    private void setState(State state) {
        this.state = state;
    }

    /**
     * The key and value are the same index. Removing before putting keeps one entry per index.
     */
    private void trackPointer(int index) {
        if (pointers.containsKey(index)) {
            pointers.remove(Integer.valueOf(index));
        }
        pointers.put(index, index);
    }

    /**
     * ArrayMap orders entries by key hash, and an Integer's hash is its value, so this is the
     * smallest tracked index. It returns 0 when none are tracked, and the caller then skips the
     * resync.
     */
    private int getMiniPoint() {
        return pointers.size() != 0 ? pointers.valueAt(0) : 0;
    }

    private void untrackPointer(int index) {
        if (pointers.containsKey(index)) {
            pointers.remove(Integer.valueOf(index));
        }
    }

    private void clearPointers() {
        pointers.clear();
    }

    /**
     * When this is null, onTouchEvent still changes pull state but reports nothing and skips the
     * out-of-bounds reset.
     */
    private PullListener pullListener;

    public void setOnPullListener(PullListener pullListener) {
        this.pullListener = pullListener;
    }

    private ScrollChangeListener scrollChangeListener;

    public void setOnScrollChangeListener(ScrollChangeListener scrollChangeListener) {
        this.scrollChangeListener = scrollChangeListener;
    }

    public interface ScrollChangeListener {
        void onScrollChange(ObservableScrollView scroll, int x, int y, int oldx, int oldy);
    }

    /**
     * onPull receives the total positive offset since the pull started, and reset is called when
     * the pull ends.
     */
    public interface PullListener {
        //下拉的距离
        void onPull(int offset);

        void reset();
    }

    private enum State {
        PULLING(1), NORMAL(2);
        private int mValue;

        State(int value) {
            this.mValue = value;
        }

        public int value() {
            return this.mValue;
        }
    }
}
