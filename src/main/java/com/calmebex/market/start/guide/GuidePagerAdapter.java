/*
 * Serves a fixed list of prebuilt page views to a ViewPager. Each view is added to the container
 * on instantiate, removed on destroy, and serves as its own key object. Page clicks are forwarded
 * with their position to whichever listener is set at the time.
 */
package com.calmebex.market.start.guide;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager over the guide and welcome page views; a click on a page goes to the PageClickListener.
 */
public class GuidePagerAdapter extends PagerAdapter {

    private List<View> pageViews;

    private PageClickListener pageClickListener;

    public GuidePagerAdapter(List<View> pageViews) {
        this.pageViews = pageViews;
    }

    public void setPageClickListener(PageClickListener pageClickListener) {
        this.pageClickListener = pageClickListener;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return pageViews == null ? 0 : pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = pageViews.get(position);
        // The click listener is set again each time the page is instantiated, capturing that
        // position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after the pages were built still
                // receives clicks.
                if (pageClickListener != null) {
                    pageClickListener.onPageClick(v, position);
                }
            }
        });
        // A view with a parent cannot be added. destroyItem removes it, so the same view can be
        // added again later.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface PageClickListener {
        void onPageClick(View view, int position);
    }
}
