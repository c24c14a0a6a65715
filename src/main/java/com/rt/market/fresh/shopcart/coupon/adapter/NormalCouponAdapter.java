/*
 * Shows one ordinary coupon as a list row with its name, optional limit tag, price, scope,
 * threshold and validity text. Status 2 greys the price, shows the tag image and hides the use
 * button. Taps on the use button or the whole row go to the listener only while the status is not
 * 2. update rewrites the coupon's status, which the next bind and any later tap read.
 */
package com.rt.market.fresh.shopcart.coupon.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rt.market.fresh.shopcart.bean.ShopCartCoupon;
import com.rt.market.fresh.shopcart.listener.CouponActionListener;

import lib.core.util.StringUtils2;
import lib.res.R;

/**
 * Desc：什么优惠券，是什么钱，用什么方式买，限制是什么
 */
public class NormalCouponAdapter extends CouponAdapter {
    private CouponActionListener listener;
    /**
     * Set on every bind to the holder just bound; nothing else in the class reads it.
     */
    private NormalViewHolder viewHolder;

    private ShopCartCoupon coupon;

    public NormalCouponAdapter(Context context, ShopCartCoupon coupon, CouponActionListener listener) {
        super(context);
        this.coupon = coupon;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.shopcart_coupon_item_normal, parent, false);
        NormalViewHolder viewHolder = new NormalViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast assumes the holder was made by this class's onCreateViewHolder.
        viewHolder = (NormalViewHolder) holder;
        // A null coupon leaves the recycled views showing their previous content.
        if (coupon != null) {
            // 频次标签
            if (StringUtils2.isEmpty(coupon.limitUser)) {
                viewHolder.tagView.setVisibility(TextView.GONE);
            } else {
                viewHolder.tagView.setVisibility(TextView.VISIBLE);
                viewHolder.tagView.setText(coupon.limitUser);
            }
            viewHolder.nameView.setText(coupon.couponName);
            viewHolder.priceView.setText(coupon.discount);
            // The scope and validity lines are a fixed string resource followed by the coupon's
            // text.
            viewHolder.limitInfoView.setText(mContext.getString(R.string.shopcart_coupon_scope) + coupon.scopeDescription);
            viewHolder.useInfoView.setText(coupon.doorsillDesc);
            viewHolder.validTimeView.setText(mContext.getString(R.string.shopcart_coupon_time) + coupon.validTime);

            // 可以去使用 红
            // 不能去使用 灰2
            if (coupon.status == 2) {
                viewHolder.tagImage.setVisibility(View.VISIBLE);
                viewHolder.priceView.setTextColor(mContext.getResources().getColor(R.color.color_medium_grey));
                viewHolder.useButton.setVisibility(View.GONE);
            } else {
                viewHolder.tagImage.setVisibility(View.GONE);
                viewHolder.priceView.setTextColor(mContext.getResources().getColor(R.color.color_main));
                viewHolder.useButton.setVisibility(View.VISIBLE);
            }

            // Both click paths check the coupon's status when tapped rather than when bound, so
            // update(2) stops taps at once; the reported position is the one captured at bind.
            viewHolder.useButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && coupon.status != 2) {
                        listener.onCouponClick(position, coupon);
                    }
                }
            });

            viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && coupon.status != 2) {
                        listener.onCouponClick(position, coupon);
                    }
                }
            });
        }
    }

    @Override
    public void update(int status) {
        super.update(status);
        coupon.status = status;
    }

    @Override
    public int getViewType() {
        return TYPE_NORMAL;
    }

    /**
     * Resolves every child view once per inflated row.
     */
    private class NormalViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rootLayout;
        private TextView tagView;
        private TextView nameView;
        private LinearLayout useLayout;
        private TextView priceView;
        private TextView useInfoView;
        private Button useButton;
        private TextView validTimeView;
        private TextView limitInfoView;
        private ImageView tagImage;

        public NormalViewHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.root);
            tagView = (TextView) itemView.findViewById(R.id.tv_tag);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            useLayout = (LinearLayout) itemView.findViewById(R.id.ll_use);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            useInfoView = (TextView) itemView.findViewById(R.id.tv_use_info);
            useButton = (Button) itemView.findViewById(R.id.btn_use);
            validTimeView = (TextView) itemView.findViewById(R.id.tv_valid_time);
            limitInfoView = (TextView) itemView.findViewById(R.id.tv_limit_info);
            tagImage = (ImageView) itemView.findViewById(R.id.img_tag);

            // 字体处理
            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "font/Helvetica.ttf");
            priceView.setTypeface(typeface);
        }
    }

}
