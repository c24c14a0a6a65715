/*
 * Pages a looping banner whose page count can exceed the number of distinct images: toDataPosition
 * maps each page to an image by modulo. Each BannerItem owns a view, and a page reuses that view
 * unless it is already attached to another page. In that case a pooled or newly inflated view
 * takes the item's place, and destroyItem returns views that are not their item's current view to
 * the pool. The indicator is shown only when there is more than one page, and it follows
 * onPageChanged.
 */
package com.rt.market.fresh.home.adapter;

import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.rt.market.fresh.home.view.BannerIndicatorView;
import com.rt.market.fresh.home.view.BannerViewPager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import lib.res.R;

public class TopBannerPagerAdapter extends PagerAdapter implements BannerViewPager.ItemViewProvider {

    private ArrayList<BannerItem> items;

    /**
     * Pool of detached page views that are not the current view of any item, reused before any new
     * view is inflated.
     */
    private Set<SimpleDraweeView> recycledViews = new HashSet<SimpleDraweeView>();

    private LayoutInflater inflater;

    private BannerIndicatorView indicatorView;

    /**
     * Page count reported to the pager, which may be larger than items.size() so the banner can
     * loop.
     */
    private int count;

    public View getPageView(int position) {
        return getItemView(position);
    }

    public TopBannerPagerAdapter(int count, ArrayList<BannerItem> items, LayoutInflater inflater) {
        this.count = count;
        this.items = items;
        this.inflater = inflater;
    }

    public void setItems(ArrayList<BannerItem> items) {
        this.items = items;
        // A single item forces one page, which also turns off looping and the indicator. Larger
        // lists keep the constructor's count.
        if (items.size() == 1) {
            count = 1;
        }
    }

    public SimpleDraweeView getItemView(int position) {
        return items.get(position).getView();
    }

    @Override
    public int toDataPosition(int position) {
        // Example: with 3 items, page 7 shows item 7 % 3 = 1.
        return position % items.size();
    }

    @Override
    public int getCount() {
        return count;
    }

    public int getRealCount() {
        return items.size();
    }

    private boolean shouldShowIndicator() {
        return 1 != count;
    }

    public void setIndicatorView(BannerIndicatorView indicatorView) {
        this.indicatorView = indicatorView;
        // Visibility is fixed from count at this call, so a later setItems that changes count does
        // not update it.
        this.indicatorView.setVisibility(shouldShowIndicator() ? View.VISIBLE : View.GONE);
    }

    public void onPageChanged(int oldPage, int newPage) {
        if (shouldShowIndicator() && indicatorView != null) {
            indicatorView.setDotSelected(newPage);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int realPosition = toDataPosition(position);
        SimpleDraweeView view;
        BannerItem bannerItem = items.get(realPosition);
        view = bannerItem.getView();
        // 该图片已挂在别的页面上时，换一个复用或新建的view
        if (view.getParent() != null) {
            if (recycledViews.isEmpty()) {
                view = (SimpleDraweeView) inflater.inflate(R.layout.view_home_top_banner_item,
                        container, false);
                view.setTag(bannerItem.getView().getTag());
            } else {
                // The pool is a HashSet, so which pooled view is taken is unspecified.
                view = recycledViews.toArray(new SimpleDraweeView[0])[0];
                view.setTag(bannerItem.getView().getTag());
                recycledViews.remove(view);
            }
            // Inserting at realPosition pushes the old item one place down, and the removal then
            // drops it. The new BannerItem ends up at the same index, so later lookups find the
            // new view.
            items.add(realPosition, new BannerItem(view, bannerItem.getUrl()));
            items.remove(bannerItem);
        }
        loadImage(view, items.get(realPosition).getUrl());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // A page view that is no longer its item's current view goes into the pool. An item's own
        // view stays out of the pool so it can be attached again.
        if (object != items.get(toDataPosition(position)).getView()) {
            recycledViews.add((SimpleDraweeView) object);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    private void loadImage(SimpleDraweeView imageView, String url) {
        DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(url))
                .setAutoPlayAnimations(true).build();
        imageView.setController(controller);
    }

    /**
     * Pairs an image URL with the view that currently shows it; instantiateItem replaces the whole
     * item when it switches views.
     */
    public static final class BannerItem {

        public SimpleDraweeView view;

        public String url;

        public BannerItem(SimpleDraweeView view, String url) {
            this.view = view;
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public SimpleDraweeView getView() {
            return view;
        }

    }

}
