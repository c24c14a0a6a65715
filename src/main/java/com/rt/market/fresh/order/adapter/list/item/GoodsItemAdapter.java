/*
 * One goods row of an order in the order list. It shows the image, the title with optional tags,
 * the specification, price and count, and a service notice when the goods has one. The position
 * given at construction picks which of three top views is visible, so an order's first goods,
 * later goods and the freight row each start differently. A refund-mode list shows a refund count
 * in place of the price and normal count. Tapping the row opens the order by its id.
 */
package com.rt.market.fresh.order.adapter.list.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rt.market.fresh.common.bean.MTag;
import com.rt.market.fresh.common.view.price.TagSpanHelper;
import com.rt.market.fresh.order.bean.Goods;
import com.rt.market.fresh.order.listener.OrderItemListener;

import java.util.ArrayList;

import lib.core.util.StringUtils2;
import lib.res.R;

public class GoodsItemAdapter extends ListItemAdapter {
    public static final int POSITION_DEFAULT = 0;//订单中首个之后的普通商品
    public static final int POSITION_FULL = 1;//订单首个商品
    public static final int POSITION_FREIGHT = 2;//运费行
    private Goods goods;
    /**
     * Row kind (POSITION_DEFAULT, POSITION_FULL or POSITION_FREIGHT), not the adapter position.
     * OrderListAdapter2 picks it from the goods index and title.
     */
    private int position;
    private String orderId;
    private int mType;
    private OrderItemListener listener;

    public GoodsItemAdapter(Context context, Goods goods, String orderId, int position, int mType, OrderItemListener listener) {
        super(context);
        this.listener = listener;
        this.goods = goods;
        this.orderId = orderId;
        this.position = position;
        this.mType = mType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View inflateView = LayoutInflater.from(mContext).inflate(R.layout.adapter_order_list_content, parent, false);
        return new ContentHolder(inflateView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContentHolder viewHolder = (ContentHolder) holder;
        // this.position is the row kind from the constructor; the bind's position parameter is not
        // used. One top view is visible for each of 0, 1 and 2, and none for any other value.
        viewHolder.defaultTopView.setVisibility(this.position == 0 ? View.VISIBLE : View.GONE);
        viewHolder.fullTopView.setVisibility(this.position == 1 ? View.VISIBLE : View.GONE);
        viewHolder.freightTopView.setVisibility(this.position == 2 ? View.VISIBLE : View.GONE);
        viewHolder.imageView.setImageURI(goods.img);
        ArrayList<MTag> mTags = goods.labels;
        // Without labels the title is set plainly; with labels, the tags and title go to
        // TagSpanHelper together.
        if (StringUtils2.isEmpty(mTags)) {
            viewHolder.titleView.setText(goods.title);
        } else {
            TagSpanHelper.prependTags(mContext, viewHolder.titleView, mTags, goods.title, true);
        }
        viewHolder.specView.setText(goods.norms);
        // Refund mode shows the amount only in the refund count view. Each branch sets all three
        // visibilities because holders are reused.
        if (mType == MODE_REFUND) {
            viewHolder.refundCountView.setVisibility(View.VISIBLE);
            viewHolder.countView.setVisibility(View.GONE);
            viewHolder.priceView.setVisibility(View.GONE);
            viewHolder.refundCountView.setText(goods.amount);

        } else {
            viewHolder.refundCountView.setVisibility(View.GONE);
            viewHolder.countView.setVisibility(View.VISIBLE);
            viewHolder.priceView.setVisibility(View.VISIBLE);
            viewHolder.priceView.setText(goods.price);
            viewHolder.countView.setText(goods.amount);
        }
        // An empty or null notice hides the view, so a reused holder does not keep an earlier
        // notice.
        if (StringUtils2.isEmpty(goods.serviceNotice)) {
            viewHolder.processView.setVisibility(View.GONE);
        } else {
            viewHolder.processView.setText(goods.serviceNotice);
            viewHolder.processView.setVisibility(View.VISIBLE);
        }
        // A fresh listener is set on each bind so it captures this row's order id. With a null
        // listener the tap does nothing.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GoodsItemAdapter.this.listener != null) {
                    GoodsItemAdapter.this.listener.onOrderClick(orderId);
                }
            }
        });
    }

    @Override
    public int getViewType() {
        return TYPE_GOODS;
    }

    public String getOrderId() {
        return orderId;
    }

    class ContentHolder extends RecyclerView.ViewHolder {
        View defaultTopView;
        View fullTopView;
        View freightTopView;
        SimpleDraweeView imageView;
        TextView titleView;
        TextView specView;
        TextView priceView;
        TextView countView;
        TextView refundCountView;
        TextView processView;

        public ContentHolder(View itemView) {
            super(itemView);
            defaultTopView = itemView.findViewById(R.id.v_olc_top_def);
            fullTopView = itemView.findViewById(R.id.v_olc_top_full);
            freightTopView = itemView.findViewById(R.id.v_olc_top_freight);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.iv_iom_img);
            titleView = (TextView) itemView.findViewById(R.id.tv_iom_title);
            specView = (TextView) itemView.findViewById(R.id.tv_iom_specification);
            priceView = (TextView) itemView.findViewById(R.id.tv_iom_unit_price);
            countView = (TextView) itemView.findViewById(R.id.tv_iom_count);
            refundCountView = (TextView) itemView.findViewById(R.id.tv_iom_count_for_refund);
            processView = (TextView) itemView.findViewById(R.id.tv_iom_process);

        }
    }
}
