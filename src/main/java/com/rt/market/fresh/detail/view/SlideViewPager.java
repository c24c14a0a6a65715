/*
 * A horizontal LinearLayout that shows a ViewPager of images, with a header view (an icon plus a
 * tip) placed after the pager in the row. When the pager is on its last page and the finger moves
 * further left, this layout takes over the touch stream and scrolls itself, pulling the header
 * into view. The header switches between its normal and active icon and tip as the scroll crosses
 * pullThreshold. On release, a SmoothScroller steps the scroll back to 0 frame by frame and
 * swallows touches until it ends. When it finishes in the expanded state, it calls the roll-back
 * listener. Page selection and image clicks are reported through their own listeners.
 */
package com.rt.market.fresh.detail.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;

import java.util.ArrayList;
import java.util.List;

import lib.core.util.LogUtil;

public class SlideViewPager extends LinearLayout {
    private static final int STATE_IDLE = 0;
    private static final int STATE_EXPANDED = 1;

    /**
     * Length of the roll-back animation in milliseconds, used as SmoothScroller's duration.
     */
    private static final int ROLLBACK_DURATION = 180;

    private ViewPager pager;
    private TextView tipView;
    private ImageView iconView;
    private ImagePagerAdapter adapter;
    private SmoothScroller scrollAnimation;

    private OnRollBackListener rollBackListener;
    private OnScreenChangeListener screenChangeListener;
    private OnImageClickListener imageClickListener;

    private Drawable normalIcon;
    private Drawable activeIcon;
    private String normalTip;
    private String activeTip;

    /**
     * atLastPage is recomputed on every scroll callback and gates interception in
     * onInterceptTouchEvent. It is true only while both the scrolled position and the current item
     * are the last index; with 3 images, that means position 2 and current item 2.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            atLastPage = position == adapter.getCount() - 1
                    && pager.getCurrentItem() == adapter.getCount() - 1;
        }

        @Override
        public void onPageSelected(int position) {
            CrashTrail.getInstance().onPageSelectedEnter(position, SlideViewPager.class);
            if (screenChangeListener != null) {
                screenChangeListener.onScreenChanged(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * X of the active pointer at the last handled event. dragBy takes its deltas from it, and it
     * also carries the fractional part of the scroll left over when the scroll is truncated to an
     * int.
     */
    private float lastTouchX;
    /**
     * Set only in onInterceptTouchEvent, once a leftward move happens on the last page. It is
     * cleared by resetState or by the next ACTION_DOWN.
     */
    private boolean isBeingDragged = false;

    private boolean atLastPage = false;

    /**
     * Scroll distance in pixels beyond which the header shows its active state. It is read from
     * the styled attribute at index 4 with a default of 100, and it stays 0 when no attributes are
     * given. At 0, applyResistance does nothing and any positive scroll counts as expanded.
     */
    private int pullThreshold = 0;

    private int currentState = STATE_IDLE;

    private float touchSlop;
    private int activePointerId = INVALID_POINTER;

    private static final int INVALID_POINTER = -1;

    public SlideViewPager(final Context context) {
        super(context);
        init(context, null);
    }

    public SlideViewPager(final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Null or empty lists are ignored, so the images already shown stay. Any other list replaces
     * every URL in the adapter.
     */
    public void setImageData(List<String> images) {
        if (images != null && images.size() != 0) {
            adapter.replaceUrls(images);
        }
    }

    public int getCurrentIndex() {
        return pager.getCurrentItem();
    }

    /**
     * The attributes are read by index: 0 normal icon, 1 active icon, 2 normal tip, 3 active tip,
     * 4 threshold. They must be read before createHeaderView, which shows normalTip and
     * normalIcon.
     */
    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, com.rt.market.fresh.R.styleable.SlideViewPager);

            normalIcon = a.getDrawable(0);
            activeIcon = a.getDrawable(1);
            normalTip = a.getString(2);
            activeTip = a.getString(3);
            pullThreshold = a.getDimensionPixelOffset(4, 100);
            a.recycle();
        }

        pager = createPager(context);
        adapter = new ImagePagerAdapter(context);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(pageChangeListener);
        // The pager fills the parent and the header is added second, so the header sits after the
        // pager in the horizontal row.
        addView(pager, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(createHeaderView(context));
    }

    private ViewPager createPager(Context context) {
        return new ViewPager(context);
    }

    private View createHeaderView(Context context) {
        View root = LayoutInflater.from(context).inflate(
                R.layout.layout_detail_top_slide, this, false);
        tipView = (TextView) root.findViewById(R.id.tv_detail_slide_view_tip);
        iconView = (ImageView) root.findViewById(R.id.iv_detail_slide_view_icon);
        tipView.setText(normalTip);
        iconView.setImageDrawable(normalIcon);

        return root;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // swallow touches while rolling back
        if (isAnimating()) {
            return true;
        }

        final int action = ev.getActionMasked();

        // These events arrive here only before this view has claimed the gesture. Resetting clears
        // any partial drag state and restores the normal header.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            resetState();
            return false;
        }

        // Once dragging, keep claiming every later event instead of letting the pager see it.
        if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
            return true;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                isBeingDragged = false;
                lastTouchX = ev.getX();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (activePointerId == INVALID_POINTER) {
                    break;
                }
                final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                final float currentX = MotionEventCompat.getX(ev, pointerIndex);
                // Only a move whose X is smaller than the last recorded X, taken while on the last
                // page, starts a drag. No minimum distance is applied here.
                if (atLastPage && currentX < lastTouchX) {
                    isBeingDragged = true;
                    // Stops ancestors from intercepting, so the rest of the gesture stays with
                    // this view.
                    requestDisallowInterceptTouchEvent(true);
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                handlePointerUp(ev);
                break;
            }
        }
        // Returning true hands the event stream to onTouchEvent, which does the actual scrolling.
        return isBeingDragged;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isAnimating()) {
            return true;
        }

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                LogUtil.log("wyym", "onTouchEvent down事件");
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                handlePointerUp(ev);
                lastTouchX = MotionEventCompat.getX(ev, MotionEventCompat.findPointerIndex(ev, activePointerId));
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // If no drag is in progress, the event is left unconsumed and false is returned.
                if (isBeingDragged) {
                    rollBack();
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                final int index = MotionEventCompat.getActionIndex(ev);
                lastTouchX = MotionEventCompat.getX(ev, index);
                activePointerId = MotionEventCompat.getPointerId(ev, index);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (isBeingDragged) {
                    final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                    dragBy(MotionEventCompat.getX(ev, pointerIndex));
                    return true;
                }
                break;
            }
        }
        return false;
    }

    /**
     * deltaX is positive when the finger moves left, which increases scrollX. For example, with
     * lastTouchX 300, current X 280 and scrollX 50 under a threshold of 100, deltaX is 20, there
     * is no resistance, and the new scroll is 70.
     */
    private void dragBy(final float currentTouchX) {
        final float deltaX = lastTouchX - currentTouchX;
        lastTouchX = currentTouchX;

        final int startX = getScrollX();

        float newScroll = startX + applyResistance(deltaX, startX);
        // The scroll is clamped at 0, so the content cannot move right of its resting place.
        if (newScroll < 0) {
            newScroll = 0;
        }
        // The fraction lost when truncating is pushed into lastTouchX. If newScroll is 310.4, the
        // view scrolls to 310 and lastTouchX grows by 0.4, so the next delta is 0.4 larger and no
        // distance is lost.
        lastTouchX += newScroll - (int) newScroll;
        // The state is picked from the new scroll. For example, with a threshold of 100, a scroll
        // of 101 is expanded and 100 is idle.
        if (newScroll > pullThreshold) {
            updateState(STATE_EXPANDED);
        } else {
            updateState(STATE_IDLE);
        }
        scrollHorizontal((int) newScroll);
    }

    /**
     * Past the threshold, leftward movement is scaled by ((s/t - 5)^2)/16. With t = 100: at s =
     * 100 the factor is 1; at s = 300 it is 0.25; at s = 500 it is 0. Pulling back (delta <= 0) is
     * never damped. A zero pullThreshold applies no resistance.
     */
    private float applyResistance(float deltaX, float startX) {
        if (deltaX <= 0 || startX <= pullThreshold || pullThreshold == 0) {
            return deltaX;
        }
        return deltaX * ((startX / pullThreshold - 5.0f)
                * (startX / pullThreshold - 5.0f) / 16.0f);
    }

    private void scrollHorizontal(int scrollX) {
        scrollTo(scrollX, 0);
    }

    /**
     * Returns early when the state is unchanged, so the icon and tip are set only on a transition.
     */
    private void updateState(int newState) {
        if (currentState == newState) {
            return;
        }
        if (newState == STATE_EXPANDED) {
            currentState = STATE_EXPANDED;
            iconView.setImageDrawable(activeIcon);
            tipView.setText(activeTip);
        } else {
            currentState = STATE_IDLE;
            iconView.setImageDrawable(normalIcon);
            tipView.setText(normalTip);
        }
    }

    /**
     * Any earlier animation is cancelled first. If the scroll is already 0, nothing is posted, so
     * neither the roll-back listener nor resetState runs from here.
     */
    private void rollBack() {
        if (scrollAnimation != null) {
            scrollAnimation.cancel();
        }
        int startX = getScrollX();
        if (startX == 0) {
            return;
        }
        // Scrolling during the animation never calls updateState, so currentState still reflects
        // whether the finger was released past the threshold. That state decides whether
        // onRollBack fires.
        scrollAnimation = new SmoothScroller(startX, 0, new OnAnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                if (currentState == STATE_EXPANDED && rollBackListener != null) {
                    rollBackListener.onRollBack();
                }
                resetState();
                scrollAnimation = null;
            }
        });
        // Posting runs the first frame on the UI thread. That frame only records the start time.
        post(scrollAnimation);
    }

    /**
     * With two pointers, when the active one lifts, the other index (0 or 1) becomes active, and
     * its X becomes the new reference.
     */
    private void handlePointerUp(MotionEvent ev) {
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
        if (pointerId == activePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
            lastTouchX = MotionEventCompat.getX(ev, newPointerIndex);
        }
    }

    /**
     * Returns every drag field to its starting value and the header to its normal icon and tip.
     */
    private void resetState() {
        isBeingDragged = false;
        activePointerId = INVALID_POINTER;
        lastTouchX = 0;
        currentState = STATE_IDLE;
        iconView.setImageDrawable(normalIcon);
        tipView.setText(normalTip);
    }

    /**
     * Scrolls from startX to targetX using time normalized to 0..1000. For example, with startX
     * 300 and target 0, after 90 ms of 180 the normalized time is 500. The DecelerateInterpolator
     * gives 1-(1-0.5)^2 = 0.75, so deltaX is 225 and the scroll is set to 75.
     */
    private class SmoothScroller implements Runnable {
        private final long duration = ROLLBACK_DURATION;
        private boolean running = true;
        private OnAnimationEndListener endListener;
        private final Interpolator interpolator;
        private final int startX;
        private final int targetX;
        private long startTime = -1;
        private int currentX = -1;

        private SmoothScroller(final int startX, final int targetX, OnAnimationEndListener listener) {
            endListener = listener;
            this.startX = startX;
            this.targetX = targetX;
            interpolator = new DecelerateInterpolator();
        }

        @Override
        public void run() {
            // On the first frame, only startTime is set. currentX stays -1, which differs from the
            // target, so the runnable posts itself again.
            if (startTime == -1) {
                startTime = System.currentTimeMillis();
            } else {
                long normalizedTime = (1000 * (System.currentTimeMillis() - startTime)) / duration;
                // Clamps the elapsed fraction so late frames land exactly on the target.
                normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);
                final long deltaX = Math.round((startX - targetX) * interpolator
                        .getInterpolation(normalizedTime / 1000f));
                currentX = startX - (int) deltaX;

                scrollTo(currentX, 0);
            }

            // If we're not at the target position, carry on...
            if (running && (targetX != currentX)) {
                // We haven't finished, so post ourselves again
                if (Build.VERSION.SDK_INT >= 16) {
                    // postOnAnimation syncs with display frames on API 16 and up. Older versions
                    // fall back to a fixed 16 ms delay.
                    postOnAnimation(this);
                } else {
                    postDelayed(this, 16);
                }
            } else {
                if (endListener != null) {
                    endListener.onAnimationEnd();
                }
                running = false;
            }
        }

        private void cancel() {
            running = false;
            removeCallbacks(this);
        }

        public boolean isRunning() {
            return running;
        }
    }

    /**
     * True from rollBack's post until the end frame or cancel(). During that time, both touch
     * handlers consume every event.
     */
    private boolean isAnimating() {
        return scrollAnimation != null && scrollAnimation.isRunning();
    }

    public interface OnAnimationEndListener {
        void onAnimationEnd();
    }

    public void setRollBackListener(OnRollBackListener rollBackListener) {
        this.rollBackListener = rollBackListener;
    }

    public void setOnScreenChangeListener(OnScreenChangeListener screenChangeListener) {
        this.screenChangeListener = screenChangeListener;
    }

    public void setOnImageClickListener(OnImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    public interface OnRollBackListener {
        void onRollBack();
    }

    public interface OnScreenChangeListener {
        void onScreenChanged(int position);
    }

    public interface OnImageClickListener {
        void onImageClick(int position);
    }

    /**
     * Returning POSITION_NONE from getItemPosition makes the ViewPager drop and rebuild every page
     * after notifyDataSetChanged, so replaceUrls shows the new images.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;
        private List<String> imageUrls;

        private ImagePagerAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            imageUrls = new ArrayList<>();
        }

        private void replaceUrls(List<String> urls) {
            imageUrls.clear();
            if (urls != null) {
                imageUrls.addAll(urls);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The inflated root is used directly as the SimpleDraweeView. Its click reports the
            // position captured when the page was created.
            View view = inflater.inflate(R.layout.view_detail_autoviewpager_item, container, false);
            SimpleDraweeView image = (SimpleDraweeView) view;
            image.setImageURI(imageUrls.get(position));
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    CrashTrail.getInstance().onClickEventEnter(view, SlideViewPager.class);
                    if (imageClickListener != null) {
                        imageClickListener.onImageClick(position);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are the views returned by instantiateItem, so destroying a page removes that
            // view from the container.
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }
    }
}
