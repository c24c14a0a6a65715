/*
 * Shows one gift coupon as a list row with a picture, name, price, scope, threshold and validity
 * text. During binding the name is prefixed with spaces so that the limit tag laid over it does
 * not cover it. A one-shot pre-draw listener then rewraps the name through wrapText once the view
 * has a width. Status 2 greys the price, shows the tag image and hides the use button. Taps on the
 * button or the row go to the listener only while the status is not 2, and update changes that
 * status for the next bind and for later taps.
 */
package com.rt.market.fresh.shopcart.coupon.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rt.market.fresh.shopcart.bean.ShopCartCoupon;
import com.rt.market.fresh.shopcart.listener.CouponActionListener;

import lib.core.util.StringUtils2;
import lib.res.R;

/**
 * Desc：赠品商品
 */
public class GiftCouponAdapter extends CouponAdapter {
    private CouponActionListener listener;
    /**
     * Holds the holder bound most recently; the pre-draw callback reads this field, not the holder
     * passed to that bind.
     */
    private GiftViewHolder viewHolder;

    private ShopCartCoupon coupon;


    public GiftCouponAdapter(Context context, ShopCartCoupon coupon, CouponActionListener listener) {
        super(context);
        this.coupon = coupon;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.shopcart_coupon_item_gift, parent, false);
        GiftViewHolder viewHolder = new GiftViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The holder must come from this class's onCreateViewHolder, or the cast fails.
        viewHolder = (GiftViewHolder) holder;
        // With a null coupon nothing is set, so the views keep whatever they were last bound with.
        if (coupon != null) {
            // 频次标签
            if (StringUtils2.isEmpty(coupon.limitUser)) {
                viewHolder.tagView.setVisibility(TextView.GONE);
                viewHolder.nameView.setText(coupon.couponName);
            } else {
                viewHolder.tagView.setVisibility(TextView.VISIBLE);
                viewHolder.tagView.setText(coupon.limitUser);

                // 文本前面加空格，空格可以调节
                int w_spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int h_spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                viewHolder.tagView.measure(w_spec, h_spec);
                int count = (int) Math.ceil(viewHolder.tagView.getMeasuredWidth() / viewHolder.nameView.getPaint().measureText(" ")) + 2; // 中文和标签间的间隔可以自己调节
                String name = "";
                for (int i = 0; i < count - 1; i++) {
                    name += " ";
                }
                viewHolder.nameView.setText(name + coupon.couponName);
            }
            //绘制前回调，按宽度折行
            viewHolder.nameView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    viewHolder.nameView.getViewTreeObserver().removeOnPreDrawListener(this);
                    String newText = wrapText(viewHolder.nameView);
                    // Keeps the unwrapped text if wrapping yields nothing.
                    if (!TextUtils.isEmpty(newText)) {
                        viewHolder.nameView.setText(newText);
                    }
                    return true;
                }
            });
            if (!StringUtils2.isEmpty(coupon.giftPicUrl)) {
                viewHolder.picView.setImageURI(Uri.parse(coupon.giftPicUrl));
            } else {
                // Clears the image so that a recycled row does not keep the previous coupon's
                // picture.
                viewHolder.picView.setImageURI((Uri) null);
            }
            viewHolder.priceView.setText(coupon.discount);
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

            // The status is checked at tap time, so a later update to 2 blocks taps even before
            // the row is bound again; position is the one captured at bind.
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
        return TYPE_GIFT;
    }

    /**
     * Looks up every view once per inflated gift row.
     */
    private class GiftViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rootLayout;
        private SimpleDraweeView picView;
        private FrameLayout nameFrame;
        private TextView tagView;
        private TextView nameView;
        private LinearLayout useLayout;
        private TextView priceView;
        private TextView useInfoView;
        private Button useButton;
        private TextView validTimeView;
        private TextView limitInfoView;
        private ImageView tagImage;

        public GiftViewHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.root);
            picView = (SimpleDraweeView) itemView.findViewById(R.id.img_pic);
            nameFrame = (FrameLayout) itemView.findViewById(R.id.fl_name);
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
