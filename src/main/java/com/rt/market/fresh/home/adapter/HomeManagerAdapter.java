/*
 * Runs a looping carousel of goods cards for a ViewPager, where each data item pairs a prebuilt
 * card view with its goods. Virtual pager positions map to data indices by modulo the item count.
 * When a data item's own view is still attached to a container, instantiateItem takes a substitute
 * view from a pool or inflates one, puts it into the item list in place of the old view, and binds
 * the goods to it. destroyItem detaches the view and adds it to that pool when the list no longer
 * holds it. The dot indicator is hidden whenever the virtual count is 1.
 */
package com.rt.market.fresh.home.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.rt.market.fresh.common.view.price.PriceFormatter;
import com.rt.market.fresh.home.bean.HomeGoods;
import com.rt.market.fresh.home.view.BannerIndicatorView;
import com.rt.market.fresh.home.view.BannerViewPager;
import lib.core.util.StringUtils2;
import lib.res.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Adapter for manager recommend.
 */

public class HomeManagerAdapter extends PagerAdapter implements BannerViewPager.ItemViewProvider {

    private Context mContext;
    /**
     * Number of pages reported to the pager: a large virtual count for looping, or 1, which also
     * disables the indicator.
     */
    private int count;
    private BannerIndicatorView indicatorView;
    private ArrayList<HomeManagerItem> items;
    private LayoutInflater inflater;
    /**
     * Detached views that the item list no longer references, reused before inflating new ones.
     */
    private Set<View> recycledViews = new HashSet<>();
    private PriceFormatter priceFormatter;

    public HomeManagerAdapter(Context context, int count, ArrayList<HomeManagerItem> items, LayoutInflater inflater) {
        this.mContext = context;
        this.count = count;
        this.items = items;
        this.inflater = inflater;

        priceFormatter = new PriceFormatter(mContext);
    }

    /**
     * Replaces the data list. Count drops to 1 for a single item; otherwise the count from
     * construction or an earlier call is kept.
     */
    public void setItems(ArrayList<HomeManagerItem> items) {
        this.items = items;
        if (items.size() == 1) { // 只有一张图片，则不可循环播放
            count = 1;
        }
    }

    @Override
    public View getItemView(int index) {
        return items.get(index).getView();
    }

    @Override
    public int toDataPosition(int position) {
        // Items must be non-empty. For example, with 3 items, position 49999 maps to data index 1,
        // because 49998 is a multiple of 3.
        return position % items.size();
    }

    @Override
    public int getCount() {
        return count;
    }

    public int getItemCount() {
        return items.size();
    }

    private boolean shouldShowIndicator() {
        return 1 == count ? false : true;
    }

    public void setIndicatorView(BannerIndicatorView indicatorView) {
        this.indicatorView = indicatorView;
        this.indicatorView.setVisibility(shouldShowIndicator() ? View.VISIBLE : View.GONE);
    }

    public void updateDotSelection(int prev, int position) {  // position = current
        // The indicator is null until setIndicatorView has been called.
        if (shouldShowIndicator() && indicatorView != null) {
            indicatorView.setDotSelected(position);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int index = toDataPosition(position);
        HomeManagerItem item = items.get(index);
        View itemView = item.getView();
        View realItemView = itemView;

        // A view that already has a parent cannot be added again without Android throwing an
        // IllegalStateException. This happens when the pager keeps several virtual pages that
        // share one data index.
        if (itemView.getParent() != null) {

            if (recycledViews.isEmpty()) {
                realItemView = inflater.inflate(R.layout.view_home_manager_rec_item, container,
                        false);
                // The tag is copied so click handling on the substitute reads the same goods data.
                realItemView.setTag(itemView.getTag());
            } else {
                // Takes whichever view the set yields first and removes it so it is not handed out
                // twice.
                realItemView = recycledViews.toArray(new View[0])[0];
                realItemView.setTag(itemView.getTag());
                recycledViews.remove(realItemView);
            }

            // Inserting at index shifts the old item to index + 1, and remove then drops that old
            // item. Later getView calls for this index then return the view now shown.
            items.add(index, new HomeManagerItem(realItemView, item.getGoods()));
            items.remove(item);
            item = items.get(index);
        }

        // 绑定数据
        bindGoods(realItemView, item.goods);
        // Binding happens before attaching, so the page appears with its content already set.
        container.addView(realItemView);

        return realItemView;
    }

    /**
     * Child views are read by fixed position: 2 is the image, 3 the title, 4 the price row (yen,
     * slash, unit), and 5 the selling point. The layout's child order must match these indices.
     */
    private void bindGoods(View itemView, HomeGoods homeGoods) {
        int index = 0;
        ViewGroup content = (ViewGroup) itemView;

        // 商品图片
        SimpleDraweeView imgView = (SimpleDraweeView) content.getChildAt(2);
        loadImage(imgView, homeGoods.imgUrl);

        // 标题
        TextView titleView = (TextView) content.getChildAt(3);;
        titleView.setText(homeGoods.title);

        // 价格
        ViewGroup priceCnt = (ViewGroup) content.getChildAt(4);
        TextView yenView = (TextView) priceCnt.getChildAt(index++);
        TextView slashView = (TextView) priceCnt.getChildAt(index++);
        TextView unitView = (TextView) priceCnt.getChildAt(index++);
        // The yen sign is prepended before the spannable is built, and the whole string is tinted
        // with the main color.
        String price = priceFormatter.getYenSign() + homeGoods.price;
        CharSequence priceText = priceFormatter.buildPriceSpannable(price,
                mContext.getResources().getColor(
                        R.color.color_main),
                2, 0);
        yenView.setText(priceText);
        // An empty unit hides both the slash and the unit, so no lone slash is shown.
        if (StringUtils2.isEmpty(homeGoods.unit)) {
            slashView.setVisibility(View.GONE);
            unitView.setVisibility(View.GONE);
        } else {
            slashView.setVisibility(View.VISIBLE);
            unitView.setVisibility(View.VISIBLE);
            unitView.setText(homeGoods.unit);
        }

        // 商品卖点
        TextView sellPointView = (TextView) content.getChildAt(5);
        if (StringUtils2.isEmpty(homeGoods.sellPoint)) {
            sellPointView.setVisibility(View.GONE);
        } else {
            sellPointView.setVisibility(View.VISIBLE);
            sellPointView.setText(homeGoods.sellPoint);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // When the destroyed object is not the view the list holds for that index, it is pooled.
        // After a swap in instantiateItem, this is the displaced view.
        View view = items.get(toDataPosition(position)).getView();
        if (object != view) {
            recycledViews.add((View) object);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the view itself as the page key, so identity is enough.
        return view == o;
    }

    private void loadImage(SimpleDraweeView imgView, String url) {
        imgView.setController(Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(url))
                .setAutoPlayAnimations(true)
                .build());
    }


    /**
     * Pairs a card view with its goods. instantiateItem reads the fields directly and replaces the
     * whole pair instead of mutating it.
     */
    public static final class HomeManagerItem {
        public HomeManagerItem(View view, HomeGoods goods) {
            this.view = view;
            this.goods = goods;
        }

        public View view;
        public HomeGoods goods;

        public View getView() {
            return view;
        }

        public HomeGoods getGoods() {
            return goods;
        }
    }


}
