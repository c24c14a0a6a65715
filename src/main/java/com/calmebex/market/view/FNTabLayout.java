/*
 * Shows one text tab per seckill session in a horizontally scrolling strip and keeps it in step
 * with a ViewPager. setData builds untitled tabs. bindViewPager then takes their titles from the
 * pager adapter, so it has to come after setData. It also registers a page listener and selects
 * the first tab to show. A tab click and a page turn both end in selectTab, which marks one tab
 * selected and scrolls it to the middle. The viewPager field is null until bindViewPager runs, so
 * until then a click only changes the selection.
 */
package com.calmebex.market.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmebex.market.common.secKill.bean.SeckillHeader;

import java.util.List;

/**
 * The scrolling tab strip of the seckill sessions: one tab per session, titled by the pager
 * adapter's page titles, following the view pager both ways (a tab click turns the page, a page
 * turn selects the tab and brings it into view).
 */
public class FNTabLayout extends HorizontalScrollView {

    /**
     * Holds the tab views in session order; a tab's index in this strip is its page index.
     */
    private final LinearLayout tabStrip;
    private ViewPager viewPager;

    public FNTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabStrip = new LinearLayout(context);
        // Wrap-content width lets the strip grow wider than this view, which is what makes it
        // scroll.
        addView(tabStrip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** One tab per session. */
    public void setData(List<SeckillHeader.SeckillTab> tabs) {
        tabStrip.removeAllViews();
        // 12dp of side padding in pixels, e.g. 36px at density 3.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        // A null list leaves the strip empty, because the old tabs were removed above.
        for (int i = 0; tabs != null && i < tabs.size(); i++) {
            // A final copy of the loop index, so each click listener keeps its own tab's index.
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectCurrent(index);
                }
            });
            tabStrip.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    public void bindViewPager(PagerAdapter adapter, ViewPager viewPager, int firstShowIndex) {
        this.viewPager = viewPager;
        if (viewPager.getAdapter() != adapter) {
            viewPager.setAdapter(adapter);
        }
        // Titles are set only up to the smaller of the two counts: tabs beyond the page count stay
        // blank, and pages beyond the tab count get no tab.
        for (int i = 0; i < tabStrip.getChildCount() && i < adapter.getCount(); i++) {
            ((TextView) tabStrip.getChildAt(i)).setText(adapter.getPageTitle(i));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // setCurrentItem can also fire onPageSelected, so the same tab may be selected twice;
        // doing so has no further effect.
        setSelectCurrent(firstShowIndex);
    }

    public void setSelectCurrent(int index) {
        // The page is set only when it differs, so a call made for the page already shown does not
        // turn it again.
        if (viewPager != null && viewPager.getCurrentItem() != index) {
            viewPager.setCurrentItem(index);
        }
        selectTab(index);
    }

    private void selectTab(int index) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            // Exactly one tab is marked selected; an out-of-range index clears the mark from all
            // of them.
            tabStrip.getChildAt(i).setSelected(i == index);
        }
        final View tab = tabStrip.getChildAt(index);
        if (tab != null) {
            // Posted so the scroll runs after layout has given the tab its left edge and width.
            post(new Runnable() {
                @Override
                public void run() {
                    // Puts the tab's centre in the middle of the view: width 400, tab at left 500
                    // and 100 wide gives 500 − 150 = 350.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
    }
}
