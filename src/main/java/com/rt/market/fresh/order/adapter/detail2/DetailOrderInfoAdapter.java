/*
 * Shows an order's information strings as grey 12dp text rows, stacked in one LinearLayout inside
 * a single item of the order detail list. The list is kept by reference from construction and read
 * again on every bind, and each bind rebuilds all of the TextViews from it.
 */
package com.rt.market.fresh.order.adapter.detail2;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import lib.core.util.ByteStreamSource;
import lib.core.util.StringUtils2;
import lib.res.R;

public class DetailOrderInfoAdapter extends BaseItemAdapter {
    /**
     * May be null or empty, in which case the item binds with no rows at all.
     */
    private ArrayList<String> orderInfos;

    public DetailOrderInfoAdapter(Context context, ArrayList<String> orderInfos) {
        super(context);
        this.orderInfos = orderInfos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_order_detail_order, parent, false);
        return new OrderInfoHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrderInfoHolder viewHolder = (OrderInfoHolder) holder;
        // One params object is shared by every row, with an 8dp top margin.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, ByteStreamSource.getInstance().dp2px(mContext, 8), 0, 0);
        // Old rows are cleared first, so rebinding the same holder does not add a second set of
        // rows or keep rows from earlier data.
        viewHolder.infoList.removeAllViews();
        // A null or empty list leaves the container empty after the clear above.
        if (!StringUtils2.isEmpty(orderInfos)) {
            for (String info : orderInfos) {
                TextView infoView = new TextView(mContext);
                infoView.setTextColor(ContextCompat.getColor(mContext, R.color.color_medium_grey));
                infoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                infoView.setIncludeFontPadding(false);
                infoView.setText(info);
                viewHolder.infoList.addView(infoView, lp);
            }
        }
    }

    @Override
    public int getViewType() {
        // Returns 6, while the price block returns 5, so the two detail item kinds are told apart
        // by this value.
        return 6;
    }

    class OrderInfoHolder extends RecyclerView.ViewHolder {
        LinearLayout infoList;

        public OrderInfoHolder(View itemView) {
            super(itemView);
            // Rows are added to this container rather than to the item root, so the cast needs
            // ll_odo_order_info_list to be a LinearLayout in the inflated layout.
            infoList = (LinearLayout) itemView.findViewById(R.id.ll_odo_order_info_list);
        }
    }
}
