/*
 * Shows one goods row on the refund form: image, title with optional tag labels, spec, price,
 * amount and an optional service notice. topMode is fixed at construction and picks which of two
 * top views sits above the row. RefundAdapter passes TOP_FULL only for the first goods in its
 * reasons-first layout and TOP_DEFAULT in all other cases.
 */
package com.rt.market.fresh.order.adapter.refund.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rt.market.fresh.common.bean.MTag;
import com.rt.market.fresh.common.view.price.TagSpanHelper;
import com.rt.market.fresh.order.adapter.refund.item.RefundItemAdapter;
import com.rt.market.fresh.order.bean.Goods;

import java.util.ArrayList;

import lib.core.util.StringUtils2;
import lib.res.R;

public class RefundGoodsAdapter extends RefundItemAdapter {
    public static final int TOP_DEFAULT = 0;
    public static final int TOP_FULL = 1;

    private Goods goods;
    private int topMode;

    public RefundGoodsAdapter(Context mContext, Goods goods, int topMode) {
        super(mContext);
        this.topMode = topMode;
        this.goods = goods;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_refunding_mer, viewGroup, false);
        return new GoodsHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        GoodsHolder holder = (GoodsHolder) vh;
        // Both views are set on every bind because holders are recycled. A topMode other than 0 or
        // 1 hides both.
        holder.topDefaultView.setVisibility(topMode == TOP_DEFAULT ? View.VISIBLE : View.GONE);
        holder.topFullView.setVisibility(topMode == TOP_FULL ? View.VISIBLE : View.GONE);
        // goods.img is passed to the image view as a URI string.
        holder.image.setImageURI(goods.img);
        ArrayList<MTag> tags = goods.labels;
        // Without labels the plain title is set. With labels, TagSpanHelper draws them before the
        // title in the same text view.
        if(StringUtils2.isEmpty(tags)){
            holder.titleText.setText(goods.title);
        } else {
            TagSpanHelper.prependTags(mContext, holder.titleText, tags, goods.title, true);
        }
        holder.specText.setText(goods.norms);
        holder.priceText.setText(goods.price);
        holder.countText.setText(goods.amount);
        // Visibility is set in both branches because a recycled holder may still carry the
        // previous goods' state. An empty notice hides the line.
        if(StringUtils2.isEmpty(goods.serviceNotice)){
            holder.processText.setVisibility(View.GONE);
        } else {
            holder.processText.setText(goods.serviceNotice);
            holder.processText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getViewType() {
        return TYPE_GOODS;
    }

    //=============holder================
    class GoodsHolder extends RecyclerView.ViewHolder{
        View topDefaultView, topFullView;
        SimpleDraweeView image;
        TextView titleText, specText, priceText, countText, processText;


        public GoodsHolder(View itemView) {
            super(itemView);
            topDefaultView = itemView.findViewById(R.id.v_rm_top_def);
            topFullView = itemView.findViewById(R.id.ll_rm_top_full);
            image = (SimpleDraweeView) itemView.findViewById(R.id.iv_iom_img);
            titleText = (TextView) itemView.findViewById(R.id.tv_iom_title);
            specText = (TextView) itemView.findViewById(R.id.tv_iom_specification);
            priceText = (TextView) itemView.findViewById(R.id.tv_iom_unit_price);
            countText = (TextView) itemView.findViewById(R.id.tv_iom_count);
            processText = (TextView) itemView.findViewById(R.id.tv_iom_process);
        }
    }
}
