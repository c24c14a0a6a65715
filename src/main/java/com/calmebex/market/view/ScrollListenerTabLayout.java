/*
 * Extends the tab strip to report its horizontal scroll state to one listener. While a finger
 * moves it reports TOUCH_SCROLL. After the finger lifts, a runnable samples getScrollX every
 * checkIntervalMs: it reports FLING while the position keeps changing and IDLE once two samples
 * match. The touch handler and the sampler share scrollType, lastScrollX and one Handler, and any
 * new move cancels a pending sample.
 */
package com.calmebex.market.view;

import android.content.Context;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ScrollListenerTabLayout extends TabLayout{
    public ScrollListenerTabLayout(Context context) {
        super(context);
    }

    public ScrollListenerTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollListenerTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Created with the looper of the thread that builds the view, so the sampler runs on that
     * thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Holds the position from the previous sample. It starts far from any real offset, so the very
     * first sample sees a change and reports FLING. It is not reset between gestures.
     */
    private int lastScrollX = -9999999;
    private ScrollType scrollType = ScrollType.IDLE;
    private int checkIntervalMs = 50;
    /**
     * 每隔checkIntervalMs检查一次getScrollX，判断是否仍在滑动
     * */
    private Runnable scrollChecker = new Runnable() {
        @Override
        public void run() {
            if(getScrollX() == lastScrollX){
                //如果两者相等，则视为stop
                scrollType = ScrollType.IDLE;
                if(null!=scrollStateListener){
                    scrollStateListener.onScrollStateChanged(scrollType);
                }
                mHandler.removeCallbacks(this);
            }else {
                // 否则视为Fling
                scrollType = ScrollType.FLING;
                if (null!=scrollStateListener){
                    scrollStateListener.onScrollStateChanged(scrollType);
                }
                lastScrollX = getScrollX();
                // Every sample that sees movement notifies again, so the listener can get FLING
                // many times in a row, once per tick.
                mHandler.postDelayed(this,checkIntervalMs);
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_MOVE:/* 手指滑动*/
                // Fires on every move event, not once per gesture.
                scrollType = ScrollType.TOUCH_SCROLL;
                if (null!=scrollStateListener){
                    scrollStateListener.onScrollStateChanged(scrollType);
                }
                mHandler.removeCallbacks(scrollChecker);
                break;
            case MotionEvent.ACTION_UP:/* 手指离开屏幕 */
                mHandler.post(scrollChecker);
                break;
        }
        return super.onTouchEvent(ev);
    }

    private ScrollStateListener scrollStateListener;
    public void setOnScrollStateChangedListener(ScrollStateListener listener){
        this.scrollStateListener = listener;
    }

    public interface ScrollStateListener{
        void onScrollStateChanged(ScrollType scrollType);
    }

    public static enum ScrollType{
        IDLE,
        TOUCH_SCROLL,
        FLING
    }
}
