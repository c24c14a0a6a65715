/*
 * A ViewPager for home banners that turns touches into BannerTouchListener callbacks: a press
 * reports onTouchDown, and a release or cancel reports either a click on the current banner's view
 * or onTouchRelease. It intercepts the gesture at ACTION_DOWN, so its own onTouchEvent records
 * where the press started. The release point is measured against that start using a 5 dp slop.
 * Paging still works, because the superclass receives every event after the callbacks run.
 */
package com.calmebex.market.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.calmebex.market.home.adapter.BannerPagerAdapter;

public class BannerViewPager extends ViewPager {

    private BannerTouchListener listener;
    private double downX;
    private double downY;
    /**
     * Slop radius in pixels; 5 dp becomes 10 px at a display density of 2.
     */
    private final double touchSlop;

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());
    }

    private String actionName(MotionEvent ev) {
        StringBuilder sb = new StringBuilder();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                sb.append("ACTION_DOWN");
                break;
            case MotionEvent.ACTION_MOVE:
                sb.append("ACTION_MOVE");
                break;
            case MotionEvent.ACTION_UP:
                sb.append("ACTION_UP");
                break;
            case MotionEvent.ACTION_CANCEL:
                sb.append("ACTION_CANCEL");
                break;
            default:
                sb.append("UNKNOWN");
                break;
        }
        return sb.toString();
    }

    public void setListener(BannerTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Claiming the down event sends the rest of the gesture to onTouchEvent here, so downX and
        // downY are recorded before any release is measured.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            if (this.listener != null) {
                this.listener.onTouchDown();
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            double upX = ev.getX();
            double upY = ev.getY();

            // Squared distances are compared so no square root is needed: with a 10 px slop, a 6
            // px by 7 px move gives 36 + 49 = 85, which is under 100, so it counts as a click.
            double upDownDistance = Math.pow((upX - downX), 2) + Math.pow((upY - downY), 2);
            double slopDistance = Math.pow(touchSlop, 2);

            // a release within the touch slop counts as a click on the current banner
            if (Double.compare(upDownDistance, slopDistance) < 0) {
                if (this.listener != null) {
                    PagerAdapter adapter = this.getAdapter();
                    if (adapter instanceof BannerPagerAdapter) {
                        BannerPagerAdapter tempAdapter = (BannerPagerAdapter) adapter;
                        // The adapter maps the pager's current index to a banner index before the
                        // item view is fetched; a click with any other adapter type reports
                        // nothing.
                        this.listener.onBannerClick(tempAdapter.getItemView(tempAdapter.getRealPosition(this.getCurrentItem())));
                    }
                }
            } else if (this.listener != null) {
                this.listener.onTouchRelease();
            }
        }

        // The superclass still gets every event, so a drag beyond the slop pages the banner as
        // usual.
        return super.onTouchEvent(ev);
    }

}
