/*
 * Shows return orders in a list, each row with return id, order id, refund amount, time and a
 * status colored by status id. The adapter owns an internal list that callers reset with
 * clearOrders and fill with addOrders. It leaves row taps and "apply" button taps to the two
 * listener interfaces. Row views are recycled through ReturnViewHolder.
 */
package com.calmebex.market.order.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.calmebex.market.R;
import com.calmebex.market.common.bean.newbean.Order;

import java.util.ArrayList;
import java.util.List;

public class ReturnListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Created in the constructor and only cleared or appended afterwards, so it is never replaced.
     */
    private ArrayList<Order> orderList;

    private OnReturnItemClickListener itemClickListener;
    private OnReturnApplyClickListener applyClickListener;

    public ReturnListAdapter(Context context) {
        this.context = context;
        this.orderList = new ArrayList<Order>();
    }

    /**
     * Receives the adapter position of the tapped row, not the Order itself.
     */
    public interface OnReturnItemClickListener {

        public void onItemClick(int position);
    }

    /**
     * Receives the Order of the row whose apply button was tapped.
     */
    public interface OnReturnApplyClickListener {

        public void onApplyClick(Order order);
    }

    public void setItemClickListener(OnReturnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setApplyClickListener(OnReturnApplyClickListener applyClickListener) {
        this.applyClickListener = applyClickListener;
    }

    /**
     * Neither this nor addOrders calls notifyDataSetChanged, so the list view changes only once
     * that is called.
     */
    public void clearOrders() {
        orderList.clear();
    }

    /**
     * Appends in the given order after any existing orders, so repeated calls build a paged list.
     */
    public void addOrders(List<Order> orders) {
        for (Order order : orders) {
            orderList.add(order);
        }
    }

    @Override
    public int getCount() {
        return orderList != null ? orderList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return orderList != null ? orderList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ReturnViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.rtfn_item_return_list, null);
            holder = new ReturnViewHolder();
            holder.containerLayout = (LinearLayout) convertView.findViewById(R.id.ll_container);
            holder.returnIdView = (TextView) convertView.findViewById(R.id.return_id);
            holder.orderIdView = (TextView) convertView.findViewById(R.id.order_id);
            holder.priceView = (TextView) convertView.findViewById(R.id.order_price);
            holder.timeView = (TextView) convertView.findViewById(R.id.order_time);
            holder.statusView = (TextView) convertView.findViewById(R.id.order_status);
            // Captured once, right after inflation and before any status color is applied, so it
            // holds the layout's own color for later resets.
            holder.defaultStatusColors = holder.statusView.getTextColors();
            holder.applyButton = (Button) convertView.findViewById(R.id.write_return_order_btn);
            convertView.setTag(holder);
        } else {
            holder = (ReturnViewHolder) convertView.getTag();
        }

        // Could be null only if a null entry was added through addOrders.
        final Order order = (Order) getItem(position);

        if (order != null) {
            // Empty fields are set to "" rather than skipped, so a recycled row never keeps text
            // from an earlier order.
            holder.returnIdView.setText(StringUtils.isEmpty(order.getReturnId()) ? "" : order.getReturnId());
            holder.orderIdView.setText(StringUtils.isEmpty(order.getOrderId()) ? "" : order.getOrderId());
            holder.priceView.setText(StringUtils.isEmpty(order.getTotalReturn()) ? "" : context.getString(R.string.rtfn_return_list_price_format, order.getTotalReturn()));
            holder.timeView.setText(StringUtils.isEmpty(order.getReturnTime()) ? "" : order.getReturnTime());
            holder.statusView.setText(StringUtils.isEmpty(order.getRsStatus()) ? "" : order.getRsStatus());
            // Reset first because setStatusColor leaves ids outside 1 to 6 untouched, which would
            // otherwise keep a recycled row's previous color.
            holder.statusView.setTextColor(holder.defaultStatusColors);
            setStatusColor(holder.statusView, order.getRsStatusId());

            // Listeners are replaced on every bind because a recycled view now stands for a
            // different position and order.
            holder.containerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
            // The apply button shows only when the order's is_return_apply flag is 1; any other
            // value hides it.
            if (order.getIs_return_apply() == 1) {
                holder.applyButton.setVisibility(View.VISIBLE);
                holder.applyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (applyClickListener != null) {
                            applyClickListener.onApplyClick(order);
                        }
                    }
                });
            } else {
                holder.applyButton.setVisibility(View.GONE);
            }
        } else {
            // Status color and click listeners are left as they were; only the text and the apply
            // button are cleared.
            holder.returnIdView.setText("");
            holder.orderIdView.setText("");
            holder.priceView.setText("");
            holder.timeView.setText("");
            holder.statusView.setText("");
            holder.applyButton.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Status ids 1 to 6 map to three colors. Any other id leaves the current color, which getView
     * resets to the layout's color before calling this.
     */
    public void setStatusColor(TextView textView, int status) {
        switch (status) {
            case 1:
            case 2:
            case 6:
                textView.setTextColor(0xff6bb53d);
                break;
            case 3:
            case 5:
                textView.setTextColor(0xffdb384c);
                break;
            case 4:
                textView.setTextColor(0xff6679b3);
                break;
        }
    }

    public class ReturnViewHolder {

        LinearLayout containerLayout;
        TextView returnIdView;
        TextView orderIdView;
        TextView priceView;
        TextView timeView;
        TextView statusView;
        /**
         * The status view's text colors from the inflated layout, restored before each bind.
         */
        ColorStateList defaultStatusColors;
        Button applyButton;
    }
}
