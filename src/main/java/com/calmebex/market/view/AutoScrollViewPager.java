/*
 * A ViewPager whose pages are SimpleDraweeView images built from a list of addresses. One runnable
 * on a main-thread handler advances one page per interval. scheduleScroll is the only place that
 * posts it, and it first removes any pending copy, so at most one step is queued at a time. The
 * touch state, the auto-scroll flag and the image count decide each step, and attaching to or
 * detaching from the window starts or stops the chain.
 */
package com.calmebex.market.view;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * A carousel of pictures given by address. It can turn the pages by itself every interval
 * (optionally pausing while touched and looping from the last page to the first), reports the
 * shown page and the tapped picture.
 */
public class AutoScrollViewPager extends ViewPager {

    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }

    public interface ImageClickListener {
        void onImageClick(int position);
    }

    /**
     * This list is reused across setImageList calls, and the adapter reads it live for the page
     * count and the addresses.
     */
    private final List<String> images = new ArrayList<String>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean infiniteLoop = true;
    /**
     * Milliseconds between automatic page turns.
     */
    private long interval = 3000;
    private boolean stopScrollWhenTouch = true;
    private boolean canAutoScroll = true;
    private boolean touching;
    private OnPageSelectedListener pageListener;
    private ImageClickListener imageClickListener;

    /**
     * One auto-scroll step. With 3 images and page 2 shown, next is 3, which wraps to 0 when
     * looping; without looping it becomes -1 and the pager stays where it is. The step always
     * reschedules itself, so a skipped turn, such as one during a touch or on the last page, is
     * retried one interval later.
     */
    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            int count = images.size();
            if (canAutoScroll && !touching && count > 1) {
                int next = getCurrentItem() + 1;
                if (next >= count) {
                    next = infiniteLoop ? 0 : -1;
                }
                if (next >= 0) {
                    setCurrentItem(next, true);
                }
            }
            scheduleScroll();
        }
    };

    public AutoScrollViewPager(Context context) {
        this(context, null);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Forwards page changes to the listener set by setOnScreenChangeListener. The field is
        // read at call time, so the listener can be set later.
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (pageListener != null) {
                    pageListener.onPageSelected(position);
                }
            }
        });
    }

    public void setInfiniteLoop(boolean infiniteLoop) {
        this.infiniteLoop = infiniteLoop;
    }

    /**
     * Rescheduling restarts the wait, so the new interval counts from now.
     */
    public void setInterval(long interval) {
        this.interval = interval;
        scheduleScroll();
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    /**
     * Turning it off removes the pending step and posts none.
     */
    public void setCanAutoScroll(boolean canAutoScroll) {
        this.canAutoScroll = canAutoScroll;
        scheduleScroll();
    }

    public void setOnScreenChangeListener(OnPageSelectedListener listener) {
        this.pageListener = listener;
    }

    public void setImageClickListener(ImageClickListener listener) {
        this.imageClickListener = listener;
    }

    /**
     * Shows these pictures from the first one on.
     */
    public void setImageList(final Context context, List<String> urls) {
        images.clear();
        if (urls != null) {
            images.addAll(urls);
        }
        // A new adapter on each call makes the pager start again from the first page.
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                SimpleDraweeView image = new SimpleDraweeView(context);
                image.setImageURI(Uri.parse(images.get(position)));
                // Each page captures its own position, so a tap reports the index of the picture
                // that was tapped.
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (imageClickListener != null) {
                            imageClickListener.onImageClick(position);
                        }
                    }
                });
                container.addView(image, new LayoutParams());
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // The first page is reported here so the listener learns it without waiting for a page
        // change.
        if (pageListener != null && !images.isEmpty()) {
            pageListener.onPageSelected(0);
        }
        scheduleScroll();
    }

    private void scheduleScroll() {
        handler.removeCallbacks(scrollStep);
        // Nothing is posted with fewer than two images, so an empty or single-image carousel never
        // steps.
        if (canAutoScroll && images.size() > 1) {
            handler.postDelayed(scrollStep, interval);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (stopScrollWhenTouch) {
            int action = ev.getActionMasked();
            // Down and move mark a touch; up, cancel and any other action clear it, which lets the
            // next step turn the page.
            touching = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the step stops the posting chain while the view is off screen, and
        // onAttachedToWindow starts it again.
        handler.removeCallbacks(scrollStep);
        super.onDetachedFromWindow();
    }
}
