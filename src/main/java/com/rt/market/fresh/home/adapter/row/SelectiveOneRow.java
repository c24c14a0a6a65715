/*
 * Home-list row that shows up to two goods side by side, each with an image, a bold name, a
 * price-and-unit text and a link. onCreateViewHolder inflates the two-column layout, and the
 * holder caches its views. onBindViewHolder walks goodsList, filling the left column from item 0
 * and the right from item 1, and registers each image for the link with event code 100067. When
 * StringUtils2.isEmpty reports the goods list empty, the bind returns before anything is set,
 * leaving the holder's previous content.
 */
package com.rt.market.fresh.home.adapter.row;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rt.market.fresh.home.bean.HomeGoods;
import com.rt.market.fresh.home.bean.HomeModule;

import lib.core.util.StringUtils2;
import lib.resources.R;

/**
 * 首页 精选专题
 */
public class SelectiveOneRow extends BaseHomeRow {

    public static SelectiveOneRow create(Context context, HomeModule item, RowActionListener listener) {
        return new SelectiveOneRow(context, item, listener);
    }

    private SelectiveOneRow(Context context, HomeModule item, RowActionListener actionListener) {
        super(context, item, actionListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        inflateContent(R.layout.view_home_selective_one, parent);
        return new SelectiveViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Other holder types are skipped, so the cast below cannot fail.
        if (viewHolder == null || !(viewHolder instanceof SelectiveViewHolder)) {
            return;
        }
        SelectiveViewHolder holder = (SelectiveViewHolder) viewHolder;

        if (StringUtils2.isEmpty(module.goodsList))
            return;

        int count = module.goodsList.size();
        // Only the first two goods are shown and the rest are ignored. With one item, the right
        // side is cleared.
        if (count < 2) {
            // The cast selects the Uri overload of setImageURI.
            holder.rightImage.setImageURI((Uri) null);
            holder.rightName.setText("");
            holder.rightPrice.setText("");
        }
        for (int i = 0; i < count; i++) {
            HomeGoods goods = module.goodsList.get(i);
            switch (i){
                case 0:
                    loadImage(holder.leftImage, goods.imgUrl);
                    // Bold comes from the view's own paint rather than from a typeface, and it is
                    // set again on every bind.
                    TextPaint tp1 = holder.leftName.getPaint();
                    tp1.setFakeBoldText(true);
                    holder.leftName.setText(goods.title);
                    // Price and unit are joined as raw strings; a null unit is left out.
                    holder.leftPrice.setText(goods.price + (goods.unit == null ? "" : " / " + goods.unit));
                    listener.onLinkClicked(holder.leftImage, goods.linkUrl, "100067");
                    break;
                case 1:
                    loadImage(holder.rightImage, goods.imgUrl);
                    TextPaint tp2 = holder.rightName.getPaint();
                    tp2.setFakeBoldText(true);
                    holder.rightName.setText(goods.title);
                    holder.rightPrice.setText(goods.price + (goods.unit == null ? "" : " / " + goods.unit));
                    listener.onLinkClicked(holder.rightImage, goods.linkUrl, "100067");
                    break;
            }
        }
    }


    @Override
    public int getViewType() {
        return Type.HOME_SELECTIVE_1_1.getValue();
    }

    /**
     * Caches the left and right column views once per inflated layout, so binds do no view
     * lookups.
     */
    private static class SelectiveViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView leftImage;
        TextView leftName;
        TextView leftPrice;
        View divider;
        SimpleDraweeView rightImage;
        TextView rightName;
        TextView rightPrice;

        public SelectiveViewHolder(View itemView) {
            super(itemView);
            leftImage = (SimpleDraweeView) itemView.findViewById(R.id.sdv_left_img);
            leftName = (TextView) itemView.findViewById(R.id.tv_left_name);
            leftPrice = (TextView) itemView.findViewById(R.id.tv_left_price);
            divider = itemView.findViewById(R.id.v_line);
            rightImage = (SimpleDraweeView) itemView.findViewById(R.id.sdv_right_img);
            rightName = (TextView) itemView.findViewById(R.id.tv_right_name);
            rightPrice = (TextView) itemView.findViewById(R.id.tv_right_price);
        }
    }
}
