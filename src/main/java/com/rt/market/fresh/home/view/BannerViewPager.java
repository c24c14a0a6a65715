/*
 * ViewPager for banners that reports touches to a StateListener: a press pauses, a tap reports an
 * item click, and a swipe resumes. A down event records the start point. The ending event's
 * distance from that point, compared with a 5 dp slop, decides between tap and swipe. On a tap, an
 * adapter that implements ItemViewProvider maps the current page to a data position and supplies
 * the view passed to onItemClick. Every event still reaches ViewPager's own handling.
 */
package com.rt.market.fresh.home.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class BannerViewPager extends ViewPager {
    /** 屏幕按下时x值 */
    private double downX;

    /** 屏幕按下时y值 */
    private double downY;

    /** 手指产生滑动时的最小滑动距离 最终决定手指按下移动时是滑动还是点击 */
    private final double touchSlop;

    private StateListener stateListener;

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // touchSlop is 5 dp converted to pixels for the current display.
        touchSlop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Intercepting each ACTION_DOWN sends the whole gesture to onTouchEvent here, so views inside
     * a page do not receive it. Taps are reported through StateListener instead.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        /** 此处返回true，在onTouchEvent方法中优先处理touch事件 */
        return ev.getAction() == MotionEvent.ACTION_DOWN || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Extra pointers going down or up are ignored like MOVE. Other actions, including UP and
        // CANCEL, end the gesture in the default branch.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                /** 暂停轮播 */
                if (stateListener != null)
                    stateListener.pause();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                break;
            default:
                /** 计算屏幕第一次接触点距离最后一次接触点产生的滑动距离 */
                double distance = (Math.pow(ev.getX() - downX, 2) + Math.pow(ev.getY() - downY, 2));
                /** 若两次手指屏幕的变化距离小于最小滑动距离（认为是点击动作），否则认为是滑动吧动作 */
                if (Double.compare(distance, Math.pow(touchSlop, 2)) < 0) {
                    /** 点击事件 */
                    if (stateListener != null) {
                        PagerAdapter adapter = getAdapter();
                        if (adapter instanceof ItemViewProvider) {
                            ItemViewProvider provider = (ItemViewProvider) adapter;
                            /** 获取当前自定义banner组件(包含img和其他偏移ui) */
                            View view = provider.getItemView(provider.toDataPosition(getCurrentItem()));
                            /** 唤醒点击事件 */
                            stateListener.onItemClick(view);
                        }
                    }
                } else {
                    /** 滑动事件 */
                    if (stateListener != null)
                        stateListener.resume();
                }
                break;
        }
        // Returning the superclass result keeps ViewPager's own dragging and paging for every
        // event.
        return super.onTouchEvent(ev);
    }

    public interface StateListener {
        void onItemClick(View view);

        void pause();

        void resume();
    }

    /**
     * Implemented by the pager's adapter. toDataPosition converts a pager position into the index
     * that getItemView expects.
     */
    public interface ItemViewProvider {
        int toDataPosition(int position);

        View getItemView(int position);
    }
}
