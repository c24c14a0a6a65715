// Replacement for the pull-to-refresh library's PullToRefreshBase: wraps a scrolling view between a header
// and a footer LoadingLayout; pulling past the header (or footer) and letting go, or setRefreshing(), fires the
// refresh listener; onRefreshComplete() hides the row again; setCustomHead lets the app's own header follow the pull.
// getLoadingLayoutProxy sets the rows' labels.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.FlipLoadingLayout;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.handmark.pulltorefresh.library.internal.RotateLoadingLayout;

import lib.component.ptr.header.RefreshHeader;
import lib.component.ptr.loading.LoadingHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    private static final float FRICTION = 2.0f;

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH || this == MANUAL_REFRESH_ONLY;
        }
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    public enum AnimationStyle {
        ROTATE, FLIP
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    protected T mRefreshableView;
    private Mode mMode = Mode.PULL_FROM_START;
    private Mode mCurrentMode;
    private State mState = State.RESET;
    private final AnimationStyle mLoadingAnimationStyle;
    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    private boolean mScrollingWhileRefreshingEnabled;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private int mTouchSlop;
    private float mInitialMotionY;
    private float mLastMotionY;
    private boolean mIsBeingDragged;
    private LoadingHandler mLoadingHandler;
    private RefreshHeader mRefreshHeader;

    public PullToRefreshBase(Context context) {
        super(context);
        mLoadingAnimationStyle = AnimationStyle.ROTATE;
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLoadingAnimationStyle = AnimationStyle.ROTATE;
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        mMode = mode;
        mLoadingAnimationStyle = AnimationStyle.ROTATE;
        init(context, null);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        super(context);
        mMode = mode;
        mLoadingAnimationStyle = animStyle;
        init(context, null);
    }

    /**
     * Apart from passing attrs on to createRefreshableView, this stub ignores them. The library
     * reads its mode, animation style and other options from the layout's attributes at this
     * point. Here they come only from the constructor arguments, which default to PULL_FROM_START
     * and ROTATE.
     */
    private void init(Context context, AttributeSet attrs) {
        // The layout is always vertical. The library lays out the header, view and footer
        // horizontally when getPullToRefreshScrollDirection gives HORIZONTAL, and the touch code
        // in this stub reads only Y.
        setOrientation(LinearLayout.VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mCurrentMode = mMode == Mode.BOTH ? Mode.PULL_FROM_START : mMode;
        mRefreshableView = createRefreshableView(context, attrs);
        mHeaderLayout = createLoadingLayout(context, Mode.PULL_FROM_START, null);
        mFooterLayout = createLoadingLayout(context, Mode.PULL_FROM_END, null);
        addView(mHeaderLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mRefreshableView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mFooterLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        updateUIForMode();
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public abstract Orientation getPullToRefreshScrollDirection();

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        if (mLoadingAnimationStyle == AnimationStyle.FLIP) {
            return new FlipLoadingLayout(context, mode, getPullToRefreshScrollDirection(), attrs);
        }
        return new RotateLoadingLayout(context, mode, getPullToRefreshScrollDirection(), attrs);
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public LoadingLayout getHeaderLayout() {
        return mHeaderLayout;
    }

    protected LoadingLayout getFooterLayout() {
        return mFooterLayout;
    }

    /** Sets the labels of the header row (includeStart), the footer row (includeEnd) or both. */
    public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence label) {
                if (includeStart) {
                    mHeaderLayout.setPullLabel(label);
                }
                if (includeEnd) {
                    mFooterLayout.setPullLabel(label);
                }
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                if (includeStart) {
                    mHeaderLayout.setRefreshingLabel(label);
                }
                if (includeEnd) {
                    mFooterLayout.setRefreshingLabel(label);
                }
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                if (includeStart) {
                    mHeaderLayout.setReleaseLabel(label);
                }
                if (includeEnd) {
                    mFooterLayout.setReleaseLabel(label);
                }
            }
        };
    }

    public Mode getMode() {
        return mMode;
    }

    public void setMode(Mode mode) {
        if (mode != mMode) {
            mMode = mode;
            updateUIForMode();
        }
    }

    public State getState() {
        return mState;
    }

    public boolean isRefreshing() {
        return mState == State.REFRESHING || mState == State.MANUAL_REFRESHING;
    }

    public boolean isPullToRefreshEnabled() {
        return mMode != Mode.DISABLED && mMode != Mode.MANUAL_REFRESH_ONLY;
    }

    public void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
        mScrollingWhileRefreshingEnabled = allowScrollingWhileRefreshing;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    /** Shows the refreshing row and calls the refresh listener, as a finished pull does. */
    public final void setRefreshing() {
        setRefreshing(true);
    }

    /**
     * doScroll is ignored and the row is shown at once. In the library, true scrolls the row into
     * view smoothly and false leaves the scroll where it is.
     */
    public final void setRefreshing(boolean doScroll) {
        if (!isRefreshing()) {
            setState(State.MANUAL_REFRESHING);
        }
    }

    public final void onRefreshComplete() {
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    /** Shows the current time as the header's "last updated" line. */
    public void setHeadTime() {
        mHeaderLayout.setHeadTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
    }

    /** The app's own header: it builds its views in the header row and follows the pull and the states. */
    public void setCustomHead(LoadingHandler handler) {
        mLoadingHandler = handler;
        mHeaderLayout.removeAllViews();
        handler.init(mHeaderLayout);
        refreshLoadingViewsSize();
    }

    /** The app's own header: it builds its views in the header row and follows the pull and the states. */
    public void setCustomHead(RefreshHeader header) {
        mRefreshHeader = header;
        mHeaderLayout.removeAllViews();
        header.onCreateHeader(mHeaderLayout);
        refreshLoadingViewsSize();
    }

    /** Gives the header the flipping arrow. */
    public void setFlip() {
        mHeaderLayout.setLoadingDrawable(getResources().getDrawable(android.R.drawable.arrow_down_float));
    }

    protected void onRefreshing(boolean doScroll) {
        LoadingLayout layout = mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
        layout.refreshing();
        setHeaderScroll(mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout.getHeight() : -mHeaderLayout.getHeight());
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (mCurrentMode == Mode.PULL_FROM_END) {
                mOnRefreshListener2.onPullUpToRefresh(this);
            } else {
                mOnRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    protected void onReset() {
        mIsBeingDragged = false;
        mHeaderLayout.reset();
        mFooterLayout.reset();
        // The scroll jumps back to zero, where the library scrolls back smoothly. onRefreshing,
        // and letting go of a drag during a refresh, jump in the same way here.
        setHeaderScroll(0);
    }

    private void setState(State state) {
        mState = state;
        switch (state) {
            case RESET:
                onReset();
                break;
            case PULL_TO_REFRESH:
                (mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout).pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                (mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout).releaseToRefresh();
                break;
            case REFRESHING:
            case MANUAL_REFRESHING:
                onRefreshing(true);
                break;
        }
        if (mCurrentMode != Mode.PULL_FROM_END) {
            notifyCustomHead(state);
        }
    }

    private void notifyCustomHead(State state) {
        switch (state) {
            case RESET:
                if (mLoadingHandler != null) {
                    mLoadingHandler.onRefreshComplete();
                }
                if (mRefreshHeader != null) {
                    mRefreshHeader.onComplete();
                    mRefreshHeader.onReset();
                }
                break;
            case PULL_TO_REFRESH:
                if (mLoadingHandler != null) {
                    mLoadingHandler.onPullToRefresh();
                }
                if (mRefreshHeader != null) {
                    mRefreshHeader.onPrepare();
                }
                break;
            case RELEASE_TO_REFRESH:
                if (mLoadingHandler != null) {
                    mLoadingHandler.onReleaseToRefresh();
                }
                break;
            default:
                if (mLoadingHandler != null) {
                    mLoadingHandler.onRefreshing();
                }
                if (mRefreshHeader != null) {
                    mRefreshHeader.onRelease();
                }
                break;
        }
    }

    private void updateUIForMode() {
        mHeaderLayout.setVisibility(mMode.showHeaderLoadingLayout() ? View.VISIBLE : View.GONE);
        mFooterLayout.setVisibility(mMode.showFooterLoadingLayout() ? View.VISIBLE : View.GONE);
        mCurrentMode = mMode != Mode.BOTH ? mMode : Mode.PULL_FROM_START;
        refreshLoadingViewsSize();
    }

    /** The header and footer sit outside the visible area (negative padding) until pulled into view. */
    private void refreshLoadingViewsSize() {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int top = 0;
        int bottom = 0;
        if (mHeaderLayout.getVisibility() == View.VISIBLE) {
            mHeaderLayout.measure(unspecified, unspecified);
            top = mHeaderLayout.getMeasuredHeight();
        }
        if (mFooterLayout.getVisibility() == View.VISIBLE) {
            mFooterLayout.measure(unspecified, unspecified);
            bottom = mFooterLayout.getMeasuredHeight();
        }
        setPadding(0, -top, 0, -bottom);
    }

    /** The header's height changes with its lines (a time line set on it later), so it is hidden again before each measure. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        refreshLoadingViewsSize();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refreshLoadingViewsSize();
        ViewGroup.LayoutParams lp = mRefreshableView.getLayoutParams();
        if (lp.height != h) {
            lp.height = h;
            final View content = mRefreshableView;
            post(new Runnable() {
                @Override
                public void run() {
                    content.requestLayout();
                }
            });
        }
    }

    private void setHeaderScroll(int value) {
        // The offset has no limit here, whereas the library clamps it to the view's height divided
        // by FRICTION. So in this stub a long pull keeps moving the header or footer.
        scrollTo(0, value);
    }

    private boolean isReadyForPull() {
        switch (mMode) {
            case PULL_FROM_START:
                return isReadyForPullStart();
            case PULL_FROM_END:
                return isReadyForPullEnd();
            case BOTH:
                return isReadyForPullStart() || isReadyForPullEnd();
            default:
                return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isPullToRefreshEnabled()) {
            return false;
        }
        if (isRefreshing() && !mScrollingWhileRefreshingEnabled) {
            return true;
        }
        // ACTION_UP and ACTION_CANCEL fall to default and return the current drag flag unchanged.
        // The library clears the flag and returns false for them.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIsBeingDragged = false;
                if (isReadyForPull()) {
                    mInitialMotionY = mLastMotionY = event.getY();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged && isReadyForPull()) {
                    float diff = event.getY() - mLastMotionY;
                    // Only the vertical distance is tested. By default the library also needs it
                    // to exceed the horizontal distance, so a diagonal swipe that the library
                    // would not treat as a pull can start one here.
                    if (Math.abs(diff) > mTouchSlop) {
                        if (mMode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()) {
                            mLastMotionY = event.getY();
                            mIsBeingDragged = true;
                            mCurrentMode = Mode.PULL_FROM_START;
                        } else if (mMode.showFooterLoadingLayout() && diff <= -1f && isReadyForPullEnd()) {
                            mLastMotionY = event.getY();
                            mIsBeingDragged = true;
                            mCurrentMode = Mode.PULL_FROM_END;
                        }
                    }
                }
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isPullToRefreshEnabled()) {
            return false;
        }
        if (isRefreshing() && !mScrollingWhileRefreshingEnabled) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    mInitialMotionY = mLastMotionY = event.getY();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    mLastMotionY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    if (mState == State.RELEASE_TO_REFRESH
                            && (mOnRefreshListener != null || mOnRefreshListener2 != null)) {
                        setState(State.REFRESHING);
                        return true;
                    }
                    if (isRefreshing()) {
                        setHeaderScroll(0);
                        return true;
                    }
                    setState(State.RESET);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void pullEvent() {
        int newScroll;
        int itemDimension;
        if (mCurrentMode == Mode.PULL_FROM_END) {
            newScroll = Math.round(Math.max(mInitialMotionY - mLastMotionY, 0) / FRICTION);
            itemDimension = mFooterLayout.getHeight();
        } else {
            newScroll = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
            itemDimension = mHeaderLayout.getHeight();
        }
        setHeaderScroll(newScroll);
        if (mCurrentMode != Mode.PULL_FROM_END) {
            if (mLoadingHandler != null) {
                mLoadingHandler.onPull(-newScroll);
            }
            if (mRefreshHeader != null) {
                mRefreshHeader.onPositionChange(newScroll);
            }
        }
        if (newScroll != 0 && !isRefreshing()) {
            float scale = itemDimension == 0 ? 1f : Math.abs(newScroll) / (float) itemDimension;
            (mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout).onPull(scale);
            if (mState != State.PULL_TO_REFRESH && itemDimension >= Math.abs(newScroll)) {
                setState(State.PULL_TO_REFRESH);
            } else if (mState == State.PULL_TO_REFRESH && itemDimension < Math.abs(newScroll)) {
                setState(State.RELEASE_TO_REFRESH);
            }
        }
    }
}
