/*
 * ViewPager that tells a tap from a swipe and reports them to a listener. On a down event it
 * records the point and calls pause. On up or cancel it compares the distance moved with a 5dp
 * slop: under the slop it reports a click on the current page's view, otherwise it calls resume.
 * Click reporting works only when the adapter implements BannerPageSource, which maps the pager
 * index to a real position and a view. A tap does not call resume. Every event still reaches
 * ViewPager's own handling, so paging keeps working.
 */
package com.calmebex.market.home.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class BannerViewPager extends ViewPager {
    private double x;
    private double y;
    private final double touchSlop;
    private BannerClickListener listener;

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The slop is 5dp converted to pixels, for example 15px on a screen with density 3.
        this.touchSlop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting every down event sends the whole gesture to this view's onTouchEvent, so
        // the down point is always recorded and child views do not receive the gesture.
        return ev.getAction() == MotionEvent.ACTION_DOWN || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            x = ev.getX();
            y = ev.getY();
            if (listener != null) {
                listener.pause();
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // Squared distance is compared with squared slop, which avoids a square root. With a
            // 15px slop, a move of 9px and 12px gives 81+144=225, which is not below 225, so it
            // counts as a swipe.
            if (Double.compare((Math.pow(ev.getX() - x, 2) + Math.pow(ev.getY() - y, 2)), Math.pow(touchSlop, 2)) < 0) {
                if (listener != null) {
                    PagerAdapter adapter = getAdapter();
                    if (adapter instanceof BannerPageSource) {
                        final BannerPageSource source = (BannerPageSource) adapter;
                        // The pager index goes through getRealPosition before getItemView, so the
                        // adapter decides how pager positions map to its views.
                        listener.onItemClick(source.getItemView(source.getRealPosition(getCurrentItem())));
                    }
                }
            } else {
                // Moved at least the slop, so the gesture counts as a swipe and the listener
                // resumes.
                if (listener != null) {
                    listener.resume();
                }
            }
        }
        // Always delegates, so dragging and flinging still work after the tap check.
        return super.onTouchEvent(ev);
    }

    private String actionToString(MotionEvent ev) {
        StringBuilder builder = new StringBuilder();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                builder.append("ACTION_DOWN");
                break;
            case MotionEvent.ACTION_UP:
                builder.append("ACTION_UP");
                break;
            case MotionEvent.ACTION_MOVE:
                builder.append("ACTION_MOVE");
                break;
            case MotionEvent.ACTION_CANCEL:
                builder.append("ACTION_CANCEL");
                break;
            default:
                builder.append("UNKNOWN");
                break;
        }

        return builder.toString();
    }

    public void setListener(BannerClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the tapped page view, pause on every down event, and resume after an up or cancel
     * that moved at least the slop.
     */
    public interface BannerClickListener {
        void onItemClick(View view);
        void pause();
        void resume();
    }

    /**
     * The adapter must implement this for clicks to be reported at all.
     */
    public interface BannerPageSource {
        int getRealPosition(int pos);

        View getItemView(int pos);
    }

    /**
     * Listener whose methods do nothing, for callers that need a non-null listener.
     */
    public static class EmptyBannerListener implements BannerClickListener {
        @Override
        public void resume() {
        }

        @Override
        public void onItemClick(View view) {
        }

        @Override
        public void pause() {
        }
    }
}
