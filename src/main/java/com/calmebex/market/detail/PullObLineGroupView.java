/*
 * A two-page flip container built on BaseGroupView. Page one is a PullObScrollview wrapping an
 * ObservableScrollView, and page two is a vertical LinearLayout. A listener installed at
 * construction tracks page one's scroll offset and forwards each change to an optional
 * ScrollListener. The class uses that offset to answer the base class's question of whether page
 * one has reached its end. Page two's top state is not measured here; callers report it through
 * setPageTwoScrollTop.
 */
package com.calmebex.market.detail;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.rt.market.fresh.detail.view.pull.ObservableScrollView;
import com.calmebex.flippage.BaseGroupView;

public class PullObLineGroupView extends BaseGroupView {
    private ScrollListener scrollListener;
    /**
     * Last vertical scroll offset of page one's scroll view, kept up to date by the listener set
     * in initView.
     */
    private int scrollY = 0;
    /**
     * Starts true; only callers change it, through setPageTwoScrollTop.
     */
    private boolean pageTwoScrollTop = true;

    /**
     * Main-thread handler, used to defer scrollToBottom to a later turn of the message queue.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected View createPage1(Context context, AttributeSet attrs) {
        return createScrollView(context, attrs);
    }

    @Override
    protected View createPage2(Context context, AttributeSet attrs) {
        return createLinearLayout(context, attrs);
    }

    public PullObLineGroupView(Context context) {
        super(context);
        initView(context);
    }

    public PullObLineGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    protected int computeOverlap(Context context) {
        // Zero, so the two pages do not overlap.
        return 0;
    }

    protected PullObScrollview createScrollView(Context context, AttributeSet attrs) {
        PullObScrollview pullObScrollview = new PullObScrollview(context);
        pullObScrollview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return pullObScrollview;
    }

    protected LinearLayout createLinearLayout(Context context, AttributeSet attrs) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        return linearLayout;
    }

    /**
     * Casts page one to PullObScrollview, the type createPage1 builds, then hides its scroll bar
     * and records each scroll change before passing it on.
     */
    private void initView(Context context) {
        ((ObservableScrollView) ((PullObScrollview) getPage1()).getContentView()).setVerticalScrollBarEnabled(false);

        // 监听滚动
        ((ObservableScrollView) ((PullObScrollview) getPage1()).getContentView()).setOnScrollChangeListener(new ObservableScrollView.ScrollChangeListener() {
            @Override
            public void onScrollChange(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                scrollY = y;
                if (scrollListener != null) {
                    scrollListener.onScrollChanged(scrollView, x, y, oldx, oldy);
                }
            }
        });
    }

    @Override
    protected boolean isDisableLoadPage2() {
        return false;
    }

    @Override
    protected boolean isPage1AtTop() {
        // Reports top only when page one is missing or its scroll view has no measured height yet;
        // the scroll offset is not consulted.
        return getPage1() == null || ((ObservableScrollView) ((PullObScrollview) getPage1()).getContentView()).getMeasuredHeight() <= 0;
    }

    @Override
    protected boolean isPage1NotAtEnd() {
        // Compares the offset plus the visible height with the content child's height. For
        // example, offset 400 and height 800 give 1200, which is below 1500, so the page is not at
        // its end. At offset 700 the sum reaches 1500 and the result is false. The scroll view
        // needs a child here.
        return scrollY + ((ObservableScrollView) ((PullObScrollview) getPage1()).getContentView()).getMeasuredHeight() <
                ((ObservableScrollView) ((PullObScrollview) getPage1()).getContentView()).getChildAt(0).getMeasuredHeight();
    }

    @Override
    protected boolean isPage2Loadable() {
        return true;
    }

    @Override
    protected boolean isPage2NotAtTop() {
        // Inverts the reported flag, so page two counts as scrolled away from its top only after a
        // caller passes false.
        return !pageTwoScrollTop;
    }

    public void setPageTwoScrollTop(boolean pageTwoScrollTop) {
        this.pageTwoScrollTop = pageTwoScrollTop;
    }


    /**
     * 回到第一页，并滚到最顶上
     */
    public void resetScroll() {
        // Flips back to page one, then resets its scroll view to the top.
        scrollToPage1();
        ((ObservableScrollView) ((PullObScrollview) getPage1()).getContentView()).scrollTo(0, 0);
    }

    // 滑到底
    public void scrollToBottom() {
        // Posting runs the body after work already queued on the main thread. It first scrolls
        // page one to its end, then flips to page two.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ((ObservableScrollView) ((PullObScrollview) getPage1()).getContentView()).fullScroll(ScrollView.FOCUS_DOWN);
                scrollToPage2();
            }
        });
    }

    public void setOnPageOneScrollChangeListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Receives every scroll change of page one, with the new and old offsets.
     */
    public interface ScrollListener {
        void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
    }

}
