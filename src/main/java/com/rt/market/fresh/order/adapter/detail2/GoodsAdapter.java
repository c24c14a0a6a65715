/*
 * Row for a single goods line: image, tagged title, specification, price, unit price, quantity and
 * an optional service note, plus one of two top spacers. topType is chosen by OrderDetailAdapter2
 * from whether the previous goods had an operation row, and it picks which spacer shows. Tapping
 * the image's parent opens the product detail screen for this goods id.
 */
package com.rt.market.fresh.order.adapter.detail2;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rt.market.fresh.common.bean.MTag;
import com.rt.market.fresh.common.view.price.TagSpanHelper;
import com.rt.market.fresh.detail.activity.DetailActivity;
import com.rt.market.fresh.order.bean.Goods;

import java.util.ArrayList;

import lib.core.util.ByteStreamSource;
import lib.core.util.StringUtils2;
import lib.res.R;

public class GoodsAdapter extends BaseItemAdapter {

    /**
     * TOP_DEFAULT (0) shows the default spacer and TOP_FULL (1) the other spacer.
     * OrderDetailAdapter2 passes the literals 0 and 1 rather than these names.
     */
    public static final int TOP_DEFAULT = 0;
    public static final int TOP_FULL = TOP_DEFAULT + 1;

    private Goods goods;
    private int topType;

    public GoodsAdapter(Context context, Goods goods, int topType) {
        super(context);
        this.topType = topType;
        this.goods = goods;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_order_detail_mer, parent, false);
        return new GoodsHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GoodsHolder goodsHolder = (GoodsHolder) holder;

        // Exactly one spacer is visible for 0 or 1; any other topType hides both.
        goodsHolder.topDefView.setVisibility(topType == TOP_DEFAULT ? View.VISIBLE : View.GONE);
        goodsHolder.topFullView.setVisibility(topType == TOP_FULL ? View.VISIBLE : View.GONE);


        // With a null goods only the spacers are set on this bind.
        if (!StringUtils2.isNull(goods)) {
            goodsHolder.imageView.setImageURI(goods.img);

            ((View) goodsHolder.imageView.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DetailActivity.startDetail((Activity) mContext, goods.goodId);
                }
            });

            ArrayList<MTag> labelList = goods.labels;
            // Without labels the title is set as plain text. With labels, TagSpanHelper places the
            // tags in front of the title inside the same TextView.
            if (StringUtils2.isEmpty(labelList)) {
                goodsHolder.titleView.setText(goods.title);
            } else {
                TagSpanHelper.prependTags(mContext, goodsHolder.titleView,
                        labelList, goods.title, true);
            }

            goodsHolder.priceView.setText(goods.price);
            goodsHolder.normsView.setText(goods.norms);
            goodsHolder.unitPriceView.setText(goods.unitPrice);
            // Padding is set in both branches so a recycled holder does not keep the 16dp left gap
            // from an earlier row. The gap separates the count from a non-empty unit price.
            if (StringUtils2.isEmpty(goods.unitPrice)) {
                goodsHolder.countView.setPadding(0, 0, 0, 0);
            } else {
                goodsHolder.countView.setPadding(ByteStreamSource.getInstance().dpToPx(mContext, 16), 0, 0, 0);
            }
            goodsHolder.countView.setText(goods.amount);
            // The service note is hidden when empty so it takes no space, and is only filled when
            // shown.
            if (StringUtils2.isEmpty(goods.serviceNotice)) {
                goodsHolder.processView.setVisibility(View.GONE);
            } else {
                goodsHolder.processView.setVisibility(View.VISIBLE);
                goodsHolder.processView.setText(goods.serviceNotice);
            }
        }
    }

    @Override
    public int getViewType() {
        return BaseItemAdapter.TYPE_GOODS;
    }


    class GoodsHolder extends RecyclerView.ViewHolder {

        View topDefView;
        View topFullView;
        SimpleDraweeView imageView;
        TextView titleView;
        TextView normsView;
        TextView priceView;
        TextView unitPriceView;
        TextView countView;
        TextView processView;

        public GoodsHolder(View itemView) {
            super(itemView);
            topDefView = itemView.findViewById(R.id.v_odm_top_def);
            topFullView = itemView.findViewById(R.id.v_odm_top_full);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.iv_odm_img);
            titleView = (TextView) itemView.findViewById(R.id.tv_odm_title);
            normsView = (TextView) itemView.findViewById(R.id.tv_odm_specification);
            priceView = (TextView) itemView.findViewById(R.id.tv_odm_price);
            unitPriceView = (TextView) itemView.findViewById(R.id.tv_odm_unit_price);
            countView = (TextView) itemView.findViewById(R.id.tv_odm_count);
            processView = (TextView) itemView.findViewById(R.id.tv_odm_process);
        }
    }
}
