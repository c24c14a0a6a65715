/*
 * Renders one cash-voucher coupon as a row. onCreateViewHolder inflates the coupon layout and
 * caches four text views. onBindViewHolder fills them, formatting the discount as a price through
 * the PriceFormatter passed in by the list adapter.
 */
package com.rt.market.fresh.center.coupon.item;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rt.market.fresh.center.bean.SingleCoupon;
import com.rt.market.fresh.common.view.price.PriceFormatter;

import lib.res.R;

public class CouponVoucherItem extends BaseCouponItem {

    private SingleCoupon coupon;
    private PriceFormatter listener;

    public CouponVoucherItem(Context context, SingleCoupon coupon, PriceFormatter listener) {
        super(context);
        this.coupon = coupon;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View root = LayoutInflater.from(mContext).inflate(R.layout.recharge_item_coupon, parent, false);
        RecyclerView.ViewHolder vh = new ViewHolder(root);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        ViewHolder holder = (ViewHolder) vh;
        // With a null coupon nothing is set and the formatter is never called.
        if (coupon == null) {
            return;
        }
        // The Helvetica asset font is loaded on every bind and applied only to the price text.
        Typeface mediaFace = Typeface.createFromAsset(mContext.getAssets(), "font/Helvetica.ttf");
        holder.tvPrice.setTypeface(mediaFace);
        // The price text is the formatter's yen sign followed by the raw discount string, so a
        // discount "10" becomes the sign then "10", styled by buildPriceSpannable in the main
        // colour.
        holder.tvPrice.setText(listener.buildPriceSpannable(listener.getYenSign() + coupon.discount,
                mContext.getResources().getColor(R.color.color_main), 1, 0));
        // The threshold description, activity text and validity period are shown exactly as the
        // coupon supplies them.
        holder.tvPriceLimit.setText(coupon.doorsillDesc);
        holder.tvLimit.setText(coupon.activityDesc);
        holder.tvTime.setText(coupon.validTime);
    }

    @Override
    public int getViewType() {
        return TYPE_COUPON;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvPrice;
        TextView tvPriceLimit;
        TextView tvTime;
        TextView tvLimit;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvLimit = (TextView) itemView.findViewById(R.id.tv_limit);
            tvPriceLimit = (TextView) itemView.findViewById(R.id.tv_price_limit);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
        }
    }
}
