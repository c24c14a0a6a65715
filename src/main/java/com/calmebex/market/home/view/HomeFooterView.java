/*
 * Footer row for the home list and the detail comment list; it shows one of three states: a
 * loading spinner, a tap-to-load prompt or a no-more-data notice. setFooterStyle inflates the
 * layout for the chosen style and binds the three state layouts, so it must run before any show
 * method or reset, which use those layouts; the two attribute constructors do not call it. mFlag
 * holds the current status, -1 for none, and each show method hides the other layouts. The path
 * animation exists only in the home style and is started and stopped according to the status,
 * visibility and window attachment.
 */
package com.calmebex.market.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import com.calmebex.market.R;
import com.calmebex.svg.PathView;

/**
 * 首页列表底部view
 */
public class HomeFooterView extends FrameLayout {

    /**
     * Status codes kept in mFlag and passed to the click listener; -1 means no status yet or after
     * reset.
     */
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_CLICK_LOADING = 2;
    public static final int STATUS_NO_MORE = 3;
    public static final int STYLE_HOME = 1;
    public static final int STYLE_DETAIL = 2;
    private int mStyle = STYLE_HOME;
    private int mFlag = -1;

    private View noMoreDataLayout;
    private View itemLoadingLayout;
    private View clickLoadingLayout;
    private PathView loadingPathView;
    /**
     * Null in the detail style, which makes startLoadingAnim and stopLoadingAnim do nothing there.
     */
    private PathView.PathAnimator pathAnimator;
    private OnFooterClickListener footerClickListener;
    /**
     * Mirrors whether pathAnimator is running, so attach, detach and visibility changes never
     * start or stop it twice.
     */
    private boolean animating;

    public HomeFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HomeFooterView(Context context, int style) {
        super(context);
        setFooterStyle(style);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the loading animation when a footer that still shows loading is attached again.
        if (mFlag == STATUS_LOADING && !animating) {
            startLoadingAnim();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the endless animation while the view is off-screen; onAttachedToWindow restarts
        // it, since mFlag keeps STATUS_LOADING.
        if (mFlag == STATUS_LOADING && animating) {
            stopLoadingAnim();
        }
    }

    public void setLoadingVisibile(boolean visibile) {
        // Acts only while the status is loading, so callers that leave that state must call this
        // before changing mFlag.
        if (loadingPathView != null && mFlag == STATUS_LOADING) {
            if (visibile && !animating) {
                startLoadingAnim();
            } else if (!visibile && animating) {
                stopLoadingAnim();
            }
        }
    }

    public void setFooterStyle(int style) {
        mStyle = style;
        if (style == STYLE_HOME) {
            inflateHomeFooter(getContext());
        } else if (style == STYLE_DETAIL) {
            inflateDetailFooter(getContext());
        }
    }

    private void inflateHomeFooter(Context context) {
        View footerView = View.inflate(context, R.layout.rtfn_home_reclist_footer, this);
        loadingPathView = (PathView) footerView.findViewById(R.id.home_loading_anim_path);
        // The animator loops with no end, one accelerating then decelerating pass per second,
        // until stopLoadingAnim.
        pathAnimator = loadingPathView.getPathAnimator();
        pathAnimator.setDuration(1000);
        pathAnimator.repeatInfinitely();
        pathAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        bindViews(footerView);
    }

    private void inflateDetailFooter(Context context) {
        View footerView = View.inflate(context, R.layout.rtfn_detail_comment_list_footer, this);
        bindViews(footerView);
    }

    private void bindViews(View parent) {
        noMoreDataLayout = parent.findViewById(R.id.no_more_data_layout);
        itemLoadingLayout = parent.findViewById(R.id.item_loading_layout);
        clickLoadingLayout = parent.findViewById(R.id.click_loading_layout);
        // Reports the status at the moment of the click, so the listener can tell a tap on the
        // tap-to-load prompt from taps in the other states.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (footerClickListener != null) {
                    footerClickListener.onFooterClick(HomeFooterView.this, mFlag);
                }
            }
        });
    }

    public void showLoading(Context context) {
        // Repeat calls in the same state do nothing, so the animation is not restarted.
        if (mFlag != STATUS_LOADING) {
            mFlag = STATUS_LOADING;
            itemLoadingLayout.setVisibility(View.VISIBLE);
            clickLoadingLayout.setVisibility(View.GONE);
            if (mStyle == STYLE_HOME) {
                noMoreDataLayout.setVisibility(View.GONE);
                startLoadingAnim();
            } else {
                noMoreDataLayout.setVisibility(GONE);

            }
        }
    }

    public void startLoadingAnim() {
        if (loadingPathView != null && pathAnimator != null) {
            pathAnimator.start();
            animating = true;
        }
    }

    public void stopLoadingAnim() {
        if (loadingPathView != null && pathAnimator != null) {
            pathAnimator.stop();
            animating = false;
        }
    }

    public void showNoMoreData(Context context) {
        if(mFlag != STATUS_NO_MORE) {
            // Called while mFlag still says loading so the animation gets stopped; setting the
            // flag first would skip the stop.
            setLoadingVisibile(false);
            mFlag = STATUS_NO_MORE;
            if (mStyle == STYLE_HOME) {
                noMoreDataLayout.setVisibility(View.VISIBLE);
            } else {
                noMoreDataLayout.setVisibility(VISIBLE);
            }
            clickLoadingLayout.setVisibility(GONE);
            itemLoadingLayout.setVisibility(GONE);
        }
    }

    public void showClickLoading(Context context) {
        if (mFlag != STATUS_CLICK_LOADING) {
            // Same ordering as in showNoMoreData: stop the animation before mFlag leaves the
            // loading state.
            setLoadingVisibile(false);
            mFlag = STATUS_CLICK_LOADING;
            clickLoadingLayout.setVisibility(View.VISIBLE);
            if (mStyle == STYLE_HOME) {
                noMoreDataLayout.setVisibility(View.GONE);
            } else {
                noMoreDataLayout.setVisibility(GONE);
            }
            itemLoadingLayout.setVisibility(View.GONE);
        }
    }

    public int getStatus() {
        return mFlag;
    }

    /**
     * Runs unconditionally, unlike the show methods, and clears mFlag to -1 so the next show call
     * always applies.
     */
    public void reset() {
        setLoadingVisibile(false);
        mFlag = -1;
        clickLoadingLayout.setVisibility(View.GONE);
        noMoreDataLayout.setVisibility(View.GONE);
        itemLoadingLayout.setVisibility(View.GONE);
    }

    public void setOnFooterClickListener(OnFooterClickListener listener) {
        footerClickListener = listener;
    }


    // --------------------------------------------- interface定义 ---------------------------------------------

    public interface OnFooterClickListener {
        /**
         * status is one of the STATUS constants, or -1 when no state is shown.
         */
        void onFooterClick(View view, int status);
    }

}
