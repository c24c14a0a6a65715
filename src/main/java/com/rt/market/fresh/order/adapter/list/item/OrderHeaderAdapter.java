/*
 * Renders the header row of one order in the order list: the order or refund id, the status text
 * in the colour the server gives, and either a tip that can be closed or a delivery view. The
 * constructor fixes the order id, status, type and tip flag. Each bind stores the bound holder's
 * tip and delivery views in fields, so hideTip and the close button can toggle them later. Closing
 * the tip saves a preference flag, so every later bind keeps it hidden. A tap anywhere on the row
 * passes the order id to the listener.
 */
package com.rt.market.fresh.order.adapter.list.item;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rt.market.fresh.application.AppConfig2;
import com.rt.market.fresh.order.activity.OrderListActivity;
import com.rt.market.fresh.order.adapter.list.item.ListItemAdapter;
import com.rt.market.fresh.order.listener.OrderItemListener;
import com.rt.market.fresh.order.bean.StatusInfo;

import lib.core.util.PreferenceStore;
import lib.core.util.StringUtils2;
import lib.res.R;

public class OrderHeaderAdapter extends ListItemAdapter {
    private String orderId;
    private StatusInfo statusInfo;
    /**
     * Only the value 4 is checked. It switches to the refund id text and never shows the tip.
     */
    private int mType;
    /**
     * This is the caller's switch for the tip. The tip also shows only when the stored
     * "order_list_tip" value is not "hide" and AppConfig2 reports built-in.
     */
    private boolean tipEnabled;
    private OrderItemListener listener;

    /**
     * These hold the views of the most recently bound holder. They are null until the first bind,
     * so hideTip needs a bind before it runs.
     */
    private View tipView;
    private View deliverView;

    public OrderHeaderAdapter(Context context, String orderId, StatusInfo statusInfo, int type, boolean tipEnabled, OrderItemListener listener) {
        super(context);
        this.listener = listener;
        this.orderId = orderId;
        this.statusInfo = statusInfo;
        this.mType = type;
        this.tipEnabled = tipEnabled;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.adapter_order_list_header, viewGroup, false);
        HeaderHolder holder = new HeaderHolder(headerView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder vh, int position) {
        final HeaderHolder holder = (HeaderHolder) vh;
        tipView = holder.tipView;
        deliverView = holder.deliverView;

        String id;
        // Type 4 shows the refund id format, hides the tip and shows the delivery view.
        if (mType == 4) {
            id = String.format(mContext.getString(R.string.order_list_refund_id), orderId);
            holder.tipView.setVisibility(View.GONE);
            holder.deliverView.setVisibility(View.VISIBLE);
        } else {
            id = String.format(mContext.getString(R.string.order_list_order_id), orderId);
            // the tip stays hidden once the user has closed it
            if (tipEnabled && !"hide".equals(PreferenceStore.getInstance().getString("order_list_tip", "")) && AppConfig2.getInstance().isBuiltIn()) {
                holder.tipView.setVisibility(View.VISIBLE);
                holder.deliverView.setVisibility(View.GONE);
                holder.tipView.findViewById(R.id.iv_olt_tip_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PreferenceStore.getInstance().putString("order_list_tip", "hide");
                        tipView.setVisibility(View.GONE);
                        deliverView.setVisibility(View.VISIBLE);
                        // Only a host that is an OrderListActivity gets refreshAll. Under any
                        // other context just this row's views are toggled.
                        if (mContext instanceof OrderListActivity) ((OrderListActivity) mContext).refreshAll();
                    }
                });
            } else {
                holder.tipView.setVisibility(View.GONE);
                holder.deliverView.setVisibility(View.VISIBLE);
            }
        }
        holder.orderIdText.setText(id);
        try {
            holder.orderTypeText.setText(statusInfo.value);
            // The layout's original colours are restored first because holders are reused. Without
            // this, a colour set for an earlier order would carry over to a status that has no
            // colour.
            holder.orderTypeText.setTextColor(holder.defaultTypeColors);
            // parseColor throws on a malformed colour string. The catch below then leaves the
            // default colours applied above.
            if (!StringUtils2.isEmpty(statusInfo.color)) holder.orderTypeText.setTextColor(Color.parseColor(statusInfo.color));
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null, and then a tap does nothing.
                if (listener != null) listener.onOrderClick(orderId);
            }
        });
    }

    @Override
    public int getViewType() {
        return 1;
    }

    /**
     * Does the same toggle as the close button but saves no preference, so a later bind can show
     * the tip again.
     */
    public void hideTip() {
        tipView.setVisibility(View.GONE);
        deliverView.setVisibility(View.VISIBLE);
    }

    /**
     * The new status appears only at the next bind; the views on screen are not touched here.
     */
    public void setStatusInfo(StatusInfo statusInfo) {
        this.statusInfo = statusInfo;
    }

    public String getOrderId() {
        return orderId;
    }

    //=============holder==============
    class HeaderHolder extends RecyclerView.ViewHolder {
        TextView orderIdText, orderTypeText;
        View tipView, deliverView;
        ColorStateList defaultTypeColors;

        public HeaderHolder(View headerView) {
            super(headerView);
            orderIdText = (TextView) headerView.findViewById(R.id.tv_olh_order_id);
            orderTypeText = (TextView) headerView.findViewById(R.id.tv_olh_order_type);
            // Captured once per holder from the layout, before any status colour is applied, so
            // every bind can restore it.
            defaultTypeColors = orderTypeText.getTextColors();
            deliverView = headerView.findViewById(R.id.v_olh_deliver);
            tipView = headerView.findViewById(R.id.i_olh_tip);
        }
    }

}
