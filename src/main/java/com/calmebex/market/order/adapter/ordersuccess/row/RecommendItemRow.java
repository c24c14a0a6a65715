/*
 * Binds one row of the recommendation grid to two items, each shown as a card with an image, name,
 * price, an optional original price and an add-to-cart button. Card and image sizes are worked out
 * from the screen width on every bind, so each card fills half the row and its image is square.
 * Taps on a card or its button go to the listener with the item and its position. Images are
 * loaded through a helper that skips reloading when a recycled view already shows the same URL.
 */
package com.calmebex.market.order.adapter.ordersuccess.row;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.torsano.lib.core.app.JsonConverter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calmebex.market.R;
import com.calmebex.market.common.bean.newbean.Merchandise;
import com.calmebex.market.order.adapter.ordersuccess.OrderSuccessAdapter;
import com.calmebex.market.utils.Utils;

public class RecommendItemRow extends BaseOrderSuccessRow {
    private Merchandise leftMerchandise;
    private Merchandise rightMerchandise;

    private OrderSuccessAdapter.OrderSuccessListener listener;
    /**
     * The adapter passes the list index of the right-hand item; the left item reports this value
     * and the right item reports it plus one.
     */
    private int position;

    public RecommendItemRow(Context context, Merchandise left, Merchandise right, OrderSuccessAdapter.OrderSuccessListener listener, int position) {
        super(context);
        this.leftMerchandise = left;
        this.rightMerchandise = right;
        this.listener = listener;
        this.position = position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        RecommendItemViewHolder holder;
        if (convertView == null) {
            // The cast requires the context to be an Activity.
            convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.rtfn_layout_order_success_rec, parent, false);
            holder = new RecommendItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RecommendItemViewHolder) convertView.getTag();
        }

        // With no left item both halves are hidden. With no right item the right half becomes
        // invisible rather than gone, so it keeps its space and the left card keeps half the
        // width.
        if (leftMerchandise != null) {
            // For a screen width of 1080, width is (1080 - 10) / 2 = 535: each card is 535 minus
            // 1dp wide with a 1dp margin on its inner side, and each image is set to 535 by 535.
            // The margin cast assumes the card's parent is a LinearLayout.
            int width = (Utils.getScreenWidth() - 10) / 2;
            holder.leftView.getLayoutParams().width = width - JsonConverter.getInstance().dip2px(mContext, 1.0F);
            ((LinearLayout.LayoutParams) holder.leftView.getLayoutParams())
                    .setMargins(0, 0, JsonConverter.getInstance().dip2px(mContext, 1.0F), 0);
            holder.leftImage.setLayoutParams(new LinearLayout.LayoutParams(width, width));
            holder.leftView.setVisibility(View.VISIBLE);
            // Click handlers are set again on every bind, so a recycled view always reports the
            // items bound last.
            holder.leftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(leftMerchandise, position);
                    }
                }
            });
            holder.leftAddButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddToCartClick(leftMerchandise, position);
                    }
                }
            });
            holder.leftName.setText(leftMerchandise.getSm_name());

            Utils.buildPriceSpanSized(holder.leftPrice, leftMerchandise.getSm_price(), 2, true);
            loadImage(holder.leftImage, leftMerchandise.getSm_pic(), false);

            // The original price is hidden when it is empty or exactly the string "0"; a value
            // such as "0.00" is still shown.
            if ((Utils.isEmpty(leftMerchandise.getIt_mprice())) || ("0".equals(leftMerchandise.getIt_mprice()))) {
                holder.leftPrePrice.setVisibility(View.GONE);
            } else {
                holder.leftPrePrice.setVisibility(View.VISIBLE);
                Utils.setPriceTextDefault(holder.leftPrePrice, leftMerchandise.getIt_mprice(), 5);
            }

            if (rightMerchandise != null) {
                holder.rightView.getLayoutParams().width = width - JsonConverter.getInstance().dip2px(mContext, 1.0F);
                ((LinearLayout.LayoutParams) holder.rightView.getLayoutParams()).
                        setMargins(JsonConverter.getInstance().dip2px(mContext, 1.0F), 0, 0, 0);
                holder.rightImage.setLayoutParams(new LinearLayout.LayoutParams(width, width));
                holder.rightView.setVisibility(View.VISIBLE);
                holder.rightName.setText(rightMerchandise.getSm_name());
                Utils.buildPriceSpanSized(holder.rightPrice, rightMerchandise.getSm_price(), 2, true);
                loadImage(holder.rightImage, rightMerchandise.getSm_pic(), false);
                holder.rightView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(rightMerchandise, position + 1);
                        }
                    }
                });
                holder.rightAddButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAddToCartClick(rightMerchandise, position + 1);
                        }
                    }
                });

                if ((Utils.isEmpty(rightMerchandise.getIt_mprice())) || ("0".equals(rightMerchandise.getIt_mprice()))) {
                    holder.rightPrePrice.setVisibility(View.GONE);
                } else {
                    holder.rightPrePrice.setVisibility(View.VISIBLE);
                    Utils.setPriceTextDefault(holder.rightPrePrice, rightMerchandise.getIt_mprice(), 5);
                }
            } else {
                holder.rightView.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.leftView.setVisibility(View.GONE);
            holder.rightView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * The view tag holds the last URL requested, so rebinding a recycled view with the same URL
     * does not reload the image. The tag must be a String or null. With isShowImg false, an empty
     * URL leaves the view visible with its image cleared.
     */
    private void loadImage(SimpleDraweeView view, String url, boolean isShowImg) {
        view.setVisibility(View.VISIBLE);
        if (!StringUtils.isEmpty(url)) {
            if (view.getTag() == null || !((String) view.getTag()).equals(url)) {
                view.setImageURI(Uri.parse(url));
                view.setTag(url);
            }
        } else {
            // Clearing the tag as well means the next non-empty URL always loads, even if it
            // equals the URL shown before.
            view.setImageURI((Uri) null);
            view.setTag(null);
            if (isShowImg) {
                view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemType() {
        // REC_INFO has value 4.
        return Type.REC_INFO.getValue();
    }

    private class RecommendItemViewHolder {
        private SimpleDraweeView leftImage;
        private SimpleDraweeView rightImage;
        private TextView leftName;
        private TextView rightName;
        private TextView leftPrice;
        private TextView rightPrice;
        private TextView leftPrePrice;
        private TextView rightPrePrice;
        private View leftView;
        private View rightView;
        private ImageView leftAddButton;
        private ImageView rightAddButton;

        /**
         * Looks up the views of both halves once, when the layout is inflated; later binds reuse
         * them through the view tag.
         */
        public RecommendItemViewHolder(View convertView) {
            leftImage = (SimpleDraweeView) convertView.findViewById(R.id.img_left);
            rightImage = (SimpleDraweeView) convertView.findViewById(R.id.img_right);
            leftName = (TextView) convertView.findViewById(R.id.tv_name_left);
            rightName = (TextView) convertView.findViewById(R.id.tv_name_right);
            leftPrice = (TextView) convertView.findViewById(R.id.tv_price_left);
            rightPrice = (TextView) convertView.findViewById(R.id.tv_price_right);
            leftPrePrice = (TextView) convertView.findViewById(R.id.tv_pre_price_left);
            rightPrePrice = (TextView) convertView.findViewById(R.id.tv_pre_price_right);
            leftView = (View) convertView.findViewById(R.id.v_left);
            rightView = (View) convertView.findViewById(R.id.v_right);
            leftAddButton = (ImageView) convertView.findViewById(R.id.iv_left_add2shop_cart);
            rightAddButton = (ImageView) convertView.findViewById(R.id.iv_right_add2shop_cart);
        }
    }
}
