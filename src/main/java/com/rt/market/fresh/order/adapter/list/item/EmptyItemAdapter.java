/*
 * Row shown when the order list has no orders. It holds a button that opens the home tab and a tip
 * that, once the user closes it, stays hidden across lists. Closing stores the hide value in
 * PreferenceStore under the shared order list key, hides the tip view, and asks an
 * OrderListActivity host to refresh everything. The tip view is remembered at bind time so that
 * hideTip can hide it from outside.
 */
package com.rt.market.fresh.order.adapter.list.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rt.market.fresh.application.AppConfig2;
import com.rt.market.fresh.home.activity.MainActivity;
import com.rt.market.fresh.order.activity.OrderListActivity;
import com.rt.market.fresh.order.adapter.list.OrderListAdapter2;

import lib.core.util.PreferenceStore;
import lib.res.R;

public class EmptyItemAdapter extends ListItemAdapter {
    private int mType;
    /**
     * Set in onBindViewHolder, so hideTip and the close click need a bind to have happened first.
     */
    private View tipView;

    public EmptyItemAdapter(Context context, int mType) {
        super(context);
        this.mType = mType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_order_list_empty, parent, false);
        return new EmptyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EmptyHolder viewHolder = (EmptyHolder) holder;
        tipView = viewHolder.tipLayout;
        // The tip never shows in refund mode (type 4) or when isBuiltIn() is false. Otherwise it
        // shows unless the stored value is exactly the hide value.
        if (!AppConfig2.getInstance().isBuiltIn() || this.mType == 4) {
            viewHolder.tipLayout.setVisibility(View.GONE);
        } else {
            viewHolder.tipLayout.setVisibility(OrderListAdapter2.HIDE_VALUE.equals(PreferenceStore.getInstance().getString(OrderListAdapter2.ORDER_LIST_TIP_KEY, "")) ? View.GONE : View.VISIBLE);
            viewHolder.tipLayout.findViewById(R.id.iv_olt_tip_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PreferenceStore.getInstance().putString(OrderListAdapter2.ORDER_LIST_TIP_KEY, OrderListAdapter2.HIDE_VALUE);
                    EmptyItemAdapter.this.tipView.setVisibility(View.GONE);
                    // Only an OrderListActivity host is refreshed; in any other context the tip
                    // just disappears.
                    if (EmptyItemAdapter.this.mContext instanceof OrderListActivity) {
                        ((OrderListActivity) EmptyItemAdapter.this.mContext).refreshAll();
                    }
                }
            });
        }
        viewHolder.homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.startHomeTab(EmptyItemAdapter.this.mContext);
            }
        });
    }

    public void hideTip() {
        this.tipView.setVisibility(View.GONE);
    }

    @Override
    public int getViewType() {
        return TYPE_EMPTY;
    }

    class EmptyHolder extends RecyclerView.ViewHolder {
        private View homeButton;
        private View tipLayout;

        public EmptyHolder(View itemView) {
            super(itemView);
            homeButton = itemView.findViewById(R.id.btn_ole_go_home);
            tipLayout = itemView.findViewById(R.id.i_ole_tip);
        }
    }
}
