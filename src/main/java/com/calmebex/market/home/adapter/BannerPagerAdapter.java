/*
 * Feeds banner pages to a looping pager. The pager asks for virtual positions up to count, and
 * each one is mapped onto the real list of banner items by modulo. When one real item is needed by
 * two live pages at once, its stored view is still attached. instantiateItem then swaps in a
 * recycled or freshly inflated view and records it in the item list, and destroyItem returns any
 * view that is no longer the stored one to the recycle set. The indicator is shown only when count
 * is not 1.
 */
package com.calmebex.market.home.adapter;

import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.home.view.BannerViewPager.BannerPageSource;
import com.calmebex.market.home.view.HomeBannerIndicatorView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class BannerPagerAdapter extends PagerAdapter implements BannerPageSource {

    /**
     * Detached views that were displaced from items; instantiateItem takes one from here before
     * inflating a new one.
     */
    private Set<SimpleDraweeView> recycledViews = new HashSet<SimpleDraweeView>();
    private LayoutInflater inflater;

    private HomeBannerIndicatorView indicatorView;

    private ArrayList<BannerItem> items;
    /**
     * Virtual page count reported to the pager; it can exceed items.size(), and getRealPosition
     * wraps it around.
     */
    private int count;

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

    public BannerPagerAdapter(int realCount, ArrayList<BannerItem> items, LayoutInflater inflater) {
        count = realCount;
        this.items = items;
        this.inflater = inflater;
    }

    public SimpleDraweeView getItemView(int position) {
        return items.get(position).getView();
    }

    @Override
    public int getRealPosition(int position) {
        // With 3 items, virtual position 7 maps to 7 % 3 = 1.
        return position % items.size();
    }

    @Override
    public int getCount() {
        return count;
    }

    public int getRealCount() {
        return items.size();
    }

    private boolean isMultiPage() {
        return 1 != count;
    }

    public void setIndicatorView(HomeBannerIndicatorView indicatorView) {
        this.indicatorView = indicatorView;
        this.indicatorView.setVisibility(isMultiPage() ? View.VISIBLE : View.GONE);
    }

    public void updateIndicator(int position, int totalPage) {
        if (isMultiPage() && null != indicatorView) {
            indicatorView.setFlags(totalPage);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int i) {
        int index = getRealPosition(i);
        BannerItem currentBanner = items.get(index);

        SimpleDraweeView view = currentBanner.getView();

        // A view with a parent is already shown for another virtual page of the same item, so it
        // cannot be added to the container again.
        if (view.getParent() != null) {

            if (recycledViews.isEmpty()) {

                view = (SimpleDraweeView) inflater.inflate(R.layout.rtfn_home_banner_item, container, false);
                view.setTag(currentBanner.getView().getTag());
            } else {

                // HashSet order is unspecified, so any recycled view may be picked.
                view = recycledViews.toArray(new SimpleDraweeView[0])[0];
                view.setTag(currentBanner.getView().getTag());
                recycledViews.remove(view);
            }

            // Inserting at index shifts the old item to index + 1, and removing it by object then
            // leaves the new item exactly at index.
            items.add(index, new BannerItem(view, currentBanner.getUrl()));
            items.remove(currentBanner);
        }

        String url = items.get(index).getUrl();
        loadImage(view, url);

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int i, Object object) {
        container.removeView((View) object);

        // A view that is still the stored view of its item stays with that item; any other view
        // goes to the recycle set for the next conflict.
        if (object != items.get(getRealPosition(i)).getView()) {
            recycledViews.add((SimpleDraweeView) object);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    private void loadImage(SimpleDraweeView simpleDraweeView, String url) {
        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(url))
                .setAutoPlayAnimations(true)
                .build();
        simpleDraweeView.setController(draweeController);
    }

}
