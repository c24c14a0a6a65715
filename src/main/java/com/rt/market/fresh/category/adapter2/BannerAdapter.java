/*
 * Renders one banner image as a list row and reports taps on it: the constructor stores the
 * Banner, onCreateViewHolder inflates the row, and onBindViewHolder loads the banner's image URL
 * into the drawee view and wires its click to the shared listener. getViewType returns TYPE_BANNER
 * from the base class so the hosting list can tell this row apart from other category rows.
 */
package com.rt.market.fresh.category.adapter2;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rt.market.fresh.category.bean.Banner;
import com.rt.market.fresh.category.callback.CategoryListener;

import lib.ui.R;

/**
 * @描述 Banner
 */

public class BannerAdapter extends CategoryBaseAdapter {

    private Banner mBanner;

    public BannerAdapter(Context context, CategoryListener listener, Banner banner) {
        super(context, listener);
        this.mBanner = banner;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflating against parent without attaching lets the layout's own size attributes
        // resolve, while attaching the view is left to the RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.category_banner_item_new, parent, false);
        return new BannerHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BannerHolder bannerHolder = (BannerHolder) holder;
        bannerHolder.mImage.setImageURI(Uri.parse(mBanner.imgUrl));
        bannerHolder.mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null; a tap then does nothing.
                if (mListener != null) {
                    mListener.onBannerClick(mBanner);
                }
            }
        });
    }

    @Override
    public int getViewType() {
        return TYPE_BANNER;
    }

    private class BannerHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView mImage;

        public BannerHolder(View itemView) {
            super(itemView);
            mImage = (SimpleDraweeView) itemView.findViewById(R.id.img_banner);
        }
    }
}
