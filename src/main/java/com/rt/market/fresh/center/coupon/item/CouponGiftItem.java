/*
 * Renders one gift coupon as a recycler row. onCreateViewHolder inflates the gift layout and
 * caches its image and text views, and onBindViewHolder fills them from the coupon given at
 * construction.
 */
package com.rt.market.fresh.center.coupon.item;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rt.market.fresh.center.bean.SingleCoupon;

import lib.res.R;

public class CouponGiftItem extends BaseCouponItem {

    private SingleCoupon coupon;

    public CouponGiftItem(Context context, SingleCoupon coupon) {
        super(context);
        this.coupon = coupon;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View root = LayoutInflater.from(mContext).inflate(R.layout.recharge_item_gift, parent, false);
        RecyclerView.ViewHolder vh = new ViewHolder(root);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        ViewHolder holder = (ViewHolder) vh;
        // With a null coupon nothing is set, so the views keep whatever content they held before.
        if (coupon == null) {
            return;
        }
        // The drawee view loads the picture from the parsed giftPicUrl, while the description and
        // validity text are shown exactly as the coupon supplies them.
        holder.imgPic.setImageURI(Uri.parse(coupon.giftPicUrl));
        holder.tvName.setText(coupon.activityDesc);
        holder.tvTime.setText(coupon.validTime);
    }

    @Override
    public int getViewType() {
        return TYPE_GIFT;
    }

    /**
     * The child views are looked up once per inflated row, so binding does not repeat
     * findViewById.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView imgPic;
        TextView tvTime;
        TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            imgPic = (SimpleDraweeView) itemView.findViewById(R.id.img_pic);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

}
