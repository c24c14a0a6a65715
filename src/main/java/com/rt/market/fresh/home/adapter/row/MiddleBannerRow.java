/*
 * Home-list row that shows a swipeable banner. onCreateViewHolder inflates the row layout, and the
 * holder treats its root as a ViewPager. onBindViewHolder fills that pager with four freshly
 * inflated item pages through an inline PagerAdapter. Each bind builds a new page list and a new
 * adapter, so pages from an earlier bind are never reused. bindBannerItem looks up the image,
 * title and subtitle views inside a single page.
 */
package com.rt.market.fresh.home.adapter.row;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rt.market.fresh.home.bean.HomeModule;
import com.rt.market.fresh.home.bean.HomePic;

import java.util.ArrayList;
import java.util.List;

import lib.resources.R;

public class MiddleBannerRow extends BaseHomeRow{

    /**
     * Static factory; the constructor is private, so rows are built only through this method.
     */
    public static MiddleBannerRow create(Context context, HomeModule item, RowActionListener listener) {
        return new MiddleBannerRow(context, item, listener);
    }

    private MiddleBannerRow(Context context, HomeModule item, RowActionListener actionListener) {
        super(context, item, actionListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        inflateContent(R.layout.view_home_middle_banner , parent);
        return new BannerViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Holders of any other type are ignored, so the cast below cannot fail.
        if(viewHolder == null || !(viewHolder instanceof BannerViewHolder)) return;

        BannerViewHolder holder = (BannerViewHolder)viewHolder;
        // Pages are inflated with no parent; the pager adapter adds each one to its container only
        // when that page is instantiated.
        List<View> pages = new ArrayList<View>();

        View view1 = inflater.inflate(R.layout.view_home_middle_banner_item, null);
        bindBannerItem(view1, null);
        pages.add(view1);

        View view2 = inflater.inflate(R.layout.view_home_middle_banner_item, null);
        pages.add(view2);

        View view3 = inflater.inflate(R.layout.view_home_middle_banner_item, null);
        pages.add(view3);

        View view4 = inflater.inflate(R.layout.view_home_middle_banner_item, null);
        pages.add(view4);

        // The adapter captures the local page list. instantiateItem adds and returns the stored
        // page itself, so isViewFromObject can compare by identity and destroyItem removes that
        // same view.
        holder.pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return (pages.size());
            }
            @Override
            public boolean isViewFromObject(View view, Object object) {
                return (view == object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = pages.get(position);
                container.addView(view);
                return (view);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View)object);
            }
        });

    }

    private void bindBannerItem(View view, HomePic pic) {
        SimpleDraweeView image = (SimpleDraweeView)view.findViewById(R.id.sdv_banner_img);
        TextView title = (TextView)view.findViewById(R.id.tv_title);
        TextView subTitle = (TextView)view.findViewById(R.id.tv_sub_title);
    }

    @Override
    public int getViewType() {
        return Type.HOME_PIC_TEXT.getValue();
    }

    /**
     * The inflated row root is cast straight to ViewPager, so the layout's root must be a
     * ViewPager or construction throws ClassCastException.
     */
    private static class BannerViewHolder extends RecyclerView.ViewHolder {
        public ViewPager pager;

        public BannerViewHolder(View itemView) {
            super(itemView);
            pager = (ViewPager) itemView;
        }
    }
}
