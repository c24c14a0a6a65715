/*
 * A two-page BaseGroupView whose first page is a PullObScrollview wrapping an ObservableScrollView
 * and whose second page is an empty vertical LinearLayout. A scroll listener on page one stores
 * its vertical position, and canChildScroll compares that position with measured heights to tell
 * the base class whether page one has reached its bottom. Page two's top state is not measured
 * here; callers report it through setPageTwoScrollTop. initView casts page one's content, so
 * getPage1() must already return the view built by createPage1 when the constructor body runs.
 */
package com.rt.market.fresh.detail.view.pull;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 两页切换的布局，第一页为可监听滚动的ScrollView
 */
public class PullObLineGroupView extends BaseGroupView {
    //显示的位置
    private int pageOneScrollY = 0;

    private PageOneScrollListener pageOneScrollListener;

    public PullObLineGroupView(Context context) {
        super(context);
        initView(context);
    }

    public PullObLineGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    protected int getPageOverlap(Context context) {
        // Zero means the two pages do not overlap.
        return 0;
    }

    @Override
    protected View createPage1(Context context, AttributeSet attrs) {
        return createPageOneScrollView(context, attrs);
    }

    /**
     * Subclasses may override this, but the casts in this class need a PullObScrollview whose
     * content is an ObservableScrollView.
     */
    protected PullObScrollview createPageOneScrollView(Context context, AttributeSet attrs) {
        PullObScrollview scrollView = new PullObScrollview(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        scrollView.setLayoutParams(params);
        return scrollView;
    }

    @Override
    protected View createPage2(Context context, AttributeSet attrs) {
        return createPageTwoLayout(context, attrs);
    }

    protected LinearLayout createPageTwoLayout(Context context, AttributeSet attrs) {
        LinearLayout scrollView = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        scrollView.setLayoutParams(params);
        scrollView.setOrientation(LinearLayout.VERTICAL);
        return scrollView;
    }

    //初始化
    private void initView(Context context) {
        //去掉滚动条
        ObservableScrollView pageView = (ObservableScrollView) ((PullObScrollview) getPage1()).getContentView();
        pageView.setVerticalScrollBarEnabled(false);
        ((ObservableScrollView) ((PullObScrollview) getPage1()).getContentView()).setOnScrollChangeListener(new ObservableScrollView.ScrollChangeListener() {
            @Override
            public void onScrollChange(ObservableScrollView scroll, int x, int y, int oldx, int oldy) {
                // The stored y is the scroll position that canChildScroll reads.
                pageOneScrollY = y;
                if (pageOneScrollListener != null) {
                    pageOneScrollListener.onScrolled(scroll, x, y, oldx, oldy);
                }
            }
        });
    }

    public interface PageOneScrollListener {
        void onScrolled(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    //第一页是否有下拉刷新
    @Override
    protected boolean isLoading() {
        return false;
    }

    //页面第一页内容是否为空
    @Override
    protected boolean isLocked() {
        // Page one counts as locked when it is absent or its scroll view has no measured height
        // yet, for example before the first layout.
        boolean empty = getPage1() == null || ((ObservableScrollView) ((PullObScrollview) getPage1()).getContentView()).getMeasuredHeight() <= 0;
        return empty;
    }

    //第一页面是否还能向下滑动（未到底部）
    @Override
    protected boolean canChildScroll() {
        // For example, scrollY 500 plus a viewport of 1000 is less than a child height of 2000, so
        // it is true. At scrollY 1000 the sum equals 2000 and it is false. The scroll view must
        // have a child at index 0.
        return pageOneScrollY + ((ObservableScrollView) ((PullObScrollview) getPage1()).getContentView()).getMeasuredHeight() < ((ObservableScrollView) ((PullObScrollview) getPage1()).getContentView()).getChildAt(0).getMeasuredHeight();
    }

    //第二页面是否有上拉刷新功能
    @Override
    protected boolean isPage1AtEnd() {
        return true;
    }

    private boolean pageTwoScrollTop = true;

    //第二页面是否滑动了
    @Override
    protected boolean isPage2AtStart() {

        // This returns the negation of the flag, so with the default of true it returns false
        // until a caller sets false.
        return !pageTwoScrollTop;
    }

    public void setPageTwoScrollTop(boolean pageTwoScrollTop) {
        this.pageTwoScrollTop = pageTwoScrollTop;
    }

    //回到顶部
    public void scrollToTop() {
        // The page switch comes first, then page one's content is moved back to 0,0.
        scrollToPage1();
        ObservableScrollView pageView = (ObservableScrollView) ((PullObScrollview) getPage1()).getContentView();
        pageView.scrollTo(0, 0);
    }

    private Handler handler = new Handler(Looper.getMainLooper());

    //滑动到底部
    public void scrollToBottom() {
        // Posting to the main looper runs the scroll after messages already queued there. Page one
        // goes to its bottom before the switch to page two.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ObservableScrollView pageView = (ObservableScrollView) ((PullObScrollview) getPage1()).getContentView();
                pageView.fullScroll(View.FOCUS_DOWN);
                scrollToPage2();
            }
        });
    }

    public void setOnPageOneScrollChangeListener(PageOneScrollListener listener) {
        this.pageOneScrollListener = listener;
    }
}
