/*
 * Renders one FNOrderDetail as vertical rows built in code: row 0 holds the order id and a state
 * line, and each later row holds one dsList package with its status and products. setData stores
 * the order together with the hints that stateText reads and redraws everything. getPositionByDsNo
 * maps a package number to its row so the screen can scroll there. destroy drops the order, so the
 * count falls to 0. When the order has no packages, a single tap-to-refresh row calls
 * listener.onRefreshOrder.
 */
package com.rt.market.fresh.order.adapter.detail;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rt.market.fresh.order.activity.FNOrderDetailActivity;
import com.rt.market.fresh.order.bean.FNDsList;
import com.rt.market.fresh.order.bean.FNOrderDetail;
import com.rt.market.fresh.order.bean.FNShopcartItem;
import com.rt.market.fresh.order.callback.OrderDetailListener;

/**
 * An order: a line on its state on top, then a row per package (status and products). An order
 * without packages shows a row that loads it again.
 */
public class OrderDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private OrderDetailListener listener;
    private FNOrderDetail detail;
    private String operateTip;
    /**
     * status, canPay and operateTip are read only by stateText.
     */
    private FNOrderDetailActivity.OrderStatus status;
    private boolean canPay;

    public OrderDetailAdapter(Context context, OrderDetailListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setData(FNOrderDetail detail, String operateTip, FNOrderDetailActivity.OrderStatus status, boolean canPay) {
        this.detail = detail;
        this.operateTip = operateTip;
        this.status = status;
        this.canPay = canPay;
        notifyDataSetChanged();
    }

    /** The row of package dsNo (a number as text), or 0 (the top) when it is not there. */
    public int getPositionByDsNo(String dsNo) {
        if (detail != null && detail.dsList != null && dsNo != null) {
            for (int i = 0; i < detail.dsList.size(); i++) {
                // ds_no goes through String.valueOf so it can be compared with the text dsNo.
                if (dsNo.equals(String.valueOf(detail.dsList.get(i).ds_no))) {
                    // Plus one because row 0 is the header: a match at list index 1 is row 2.
                    return i + 1;
                }
            }
        }
        return 0;
    }

    /** The screen is gone: the order and the listener are let go. */
    public void destroy() {
        // With detail null, getItemCount returns 0, so no bind reads the missing order.
        detail = null;
        listener = null;
        notifyDataSetChanged();
    }

    private int packageCount() {
        return detail == null || detail.dsList == null ? 0 : detail.dsList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // A layout manager is set only when the RecyclerView has none.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
    }

    @Override
    public int getItemCount() {
        // Header plus one row per package, with at least one row below: no order gives 0, no
        // packages gives 2 (header and refresh row), 3 packages give 4.
        return detail == null ? 0 : 1 + Math.max(packageCount(), 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is one view type; rows are made empty here and filled on each bind.
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(12);
        row.setPadding(pad, pad, pad, pad);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LinearLayout row = (LinearLayout) holder.itemView;
        // Holders are reused, so old children and any refresh listener are removed before the row
        // is filled again.
        row.removeAllViews();
        row.setOnClickListener(null);
        if (position == 0) {
            row.addView(newText(detail.orderId));
            row.addView(newText(stateText()));
            return;
        }
        if (packageCount() == 0) {
            row.addView(newText("点击刷新"));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRefreshOrder();
                    }
                }
            });
            return;
        }
        // position - 1 skips the header.
        FNDsList ds = detail.dsList.get(position - 1);
        row.addView(newText(ds.status_name));
        for (FNShopcartItem item : ds.mList) {
            if (item.main != null) {
                // The price is left out when it is null.
                row.addView(newText(item.main.sm_name + "  x" + item.main.qty
                        + (item.main.sm_price == null ? "" : "  ¥" + item.main.sm_price)));
            }
        }
    }

    private String stateText() {
        // Checks run in order: cancelled wins over finished, and finished wins over payable, so a
        // cancelled order with canPay still reads 订单已取消.
        if (status == null) {
            return "";
        }
        if (status.cancelled) {
            return "订单已取消";
        }
        if (status.allFinished || status.allCompleted) {
            return "订单已完成";
        }
        if (canPay) {
            // The screen's operateTip replaces the default text when given.
            return operateTip == null ? "等待付款" : operateTip;
        }
        return "";
    }

    private TextView newText(String text) {
        TextView view = new TextView(context);
        view.setText(text);
        return view;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
