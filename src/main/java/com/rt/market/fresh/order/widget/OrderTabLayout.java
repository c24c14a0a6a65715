/*
 * Builds a row of equal-width tabs from a ViewPager's page titles and keeps it in step with the
 * pager both ways. Tab clicks move the pager and report to the OnTabSelectListener; page changes
 * come back through onPageSelected, which restyles the tabs. setViewPager must be called first,
 * after the pager has its adapter, since setCurrentTab and the click handlers use the pager
 * directly.
 */
package com.rt.market.fresh.order.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lib.res.R;

public class OrderTabLayout extends LinearLayout implements ViewPager.OnPageChangeListener {

    public interface OnTabSelectListener {
        void onTabSelected(int position);

        void onTabReselected(int position);
    }

    private Context context;
    private ViewPager viewPager;
    private OnTabSelectListener tabSelectListener;
    /**
     * Index of the selected tab; updated by setCurrentTab and onPageSelected and reapplied
     * whenever the tabs are rebuilt.
     */
    private int currentTab;
    /**
     * Pixel width of each tab, set in notifyDataSetChanged before any tab is added.
     */
    private int width;


    public OrderTabLayout(Context context) {
        this(context, null);
    }

    public OrderTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Removing first keeps repeated calls from registering this listener twice.
        this.viewPager.removeOnPageChangeListener(this);
        this.viewPager.addOnPageChangeListener(this);

        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        this.removeAllViews();
        if (viewPager != null) {
            PagerAdapter adapter = viewPager.getAdapter();
            int count = adapter.getCount();
            // Tabs split the full screen width, not this view's width: 4 pages on a 1080px screen
            // give 270px each; with no pages nothing is added.
            width = count > 0 ? getScreenWidth() / count : 0;
            for (int i = 0; i < count; i++) {
                View tabView = View.inflate(context, R.layout.view_order_tab, null);
                // Every page title must be non-null, because toString is called on it.
                addTab(i, adapter.getPageTitle(i).toString(), tabView);
            }
        }
        updateTabStyle(currentTab);
    }

    private void addTab(int index, String title, View tabView) {
        TextView textView = tabView.findViewById(R.id.tv_ot_title);
        if (textView != null && title != null) {
            textView.setText(title);
        }
        tabView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The position is looked up at click time from the tab's place among the children;
                // -1 means the view is no longer a child here, and the click is ignored.
                int index = indexOfChild(v);
                if (index != -1) {
                    if (viewPager.getCurrentItem() != index) {
                        // Switches without animation; the pager's onPageSelected callback then
                        // restyles the tabs.
                        viewPager.setCurrentItem(index, false);
                        if (tabSelectListener != null) {
                            tabSelectListener.onTabSelected(index);
                        }
                    } else {
                        if (tabSelectListener != null) {
                            tabSelectListener.onTabReselected(index);
                        }
                    }
                }
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        tabView.setLayoutParams(params);
        addView(tabView, index);
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        // Moves the pager with its default animation and leaves tab styling to onPageSelected.
        viewPager.setCurrentItem(currentTab);
    }

    private void updateTabStyle(int currentTab) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View tabView = getChildAt(i);
            boolean isChecked = i == currentTab;
            TextView textView = tabView.findViewById(R.id.tv_ot_title);
            // The checked tab gets the dark title and a visible indicator; the others get the grey
            // title and a hidden indicator.
            View indicator = tabView.findViewById(R.id.v_ot_indicator);
            if (textView != null) {
                if (isChecked) {
                    textView.setTextColor(ContextCompat.getColor(context, R.color.color_black));
                    indicator.setVisibility(View.VISIBLE);
                } else {
                    textView.setTextColor(ContextCompat.getColor(context, R.color.color_medium_grey));
                    indicator.setVisibility(View.GONE);
                }
            }
        }
    }

    public void setDot(boolean[] visibilitys) {
        int length = visibilitys.length;
        int childCount = getChildCount();
        // Only the first min(length, tab count) tabs change; extra flags are ignored, and tabs
        // beyond the array keep their dot state.
        int min = Math.min(length, childCount);
        for (int i = 0; i < min; i++) {
            View tabView = getChildAt(i);
            View dot = tabView.findViewById(R.id.v_ot_dot);
            if (dot != null) {
                if (visibilitys[i]) {
                    dot.setVisibility(View.VISIBLE);
                } else {
                    dot.setVisibility(View.GONE);
                }
            }
        }
    }

    private int getScreenWidth() {
        // Returns 0 if the window service lookup throws, which makes every tab 0px wide.
        int width = 0;
        try {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            width = dm.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return width;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentTab = position;
        updateTabStyle(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.tabSelectListener = listener;
    }

}
