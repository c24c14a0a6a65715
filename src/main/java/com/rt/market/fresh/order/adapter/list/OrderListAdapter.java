/*
 * Shows the user's orders in pages, as rows built in code. refreshData clears the list and then
 * appends, appendData adds a page and records whether more remain, and showEmpty swaps in a single
 * placeholder row. Binding the last order while more pages remain calls listener.loadMore, so
 * scrolling to the end drives paging. Each package gets a box whose tap calls onOrderClick and a
 * button that calls onDeliveryClick, both with the ids of that package and its order.
 */
package com.rt.market.fresh.order.adapter.list;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rt.market.fresh.order.bean.FNDsList;
import com.rt.market.fresh.order.bean.FNOrderDetail;
import com.rt.market.fresh.order.bean.FNOrderList;
import com.rt.market.fresh.order.bean.FNShopcartItem;
import com.rt.market.fresh.order.listener.OrderListClickListener;

import java.util.ArrayList;

/**
 * The user's orders: a row per order with its packages (status, products, a button for the
 * delivery). A package opens the order; the last order asks for the next page while there is one.
 */
public class OrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private OrderListClickListener listener;
    private ArrayList<FNOrderDetail> orders = new ArrayList<>();
    /**
     * Starts true so nothing asks for more before the first page arrives.
     */
    private boolean noMore = true;
    /**
     * True only after showEmpty; each appendData sets it back to false.
     */
    private boolean empty;

    public OrderListAdapter(Context context, OrderListClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** The first page: replaces the orders shown. */
    public void refreshData(FNOrderList list, boolean noMore) {
        orders.clear();
        // Reusing appendData resets noMore and empty the same way for both kinds of page.
        appendData(list, noMore);
    }

    /** A further page: added after the orders shown. */
    public void appendData(FNOrderList list, boolean noMore) {
        if (list != null && list.orderList != null) {
            orders.addAll(list.orderList);
        }
        this.noMore = noMore;
        // Even a page with no orders clears the empty flag; the count then comes from orders
        // alone.
        empty = false;
        notifyDataSetChanged();
    }

    /** No orders: the list says so. */
    public void showEmpty() {
        orders.clear();
        noMore = true;
        empty = true;
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
    }

    @Override
    public int getItemCount() {
        // The empty placeholder is a single row; otherwise there is one row per order.
        return empty ? 1 : orders.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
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
        // Holders are reused, so old children are removed before the row is filled again.
        row.removeAllViews();
        if (empty) {
            row.addView(newText("暂无订单"));
            return;
        }
        final FNOrderDetail order = orders.get(position);
        row.addView(newText(order.orderId + (order.orderTime == null ? "" : "  " + order.orderTime)));
        if (order.dsList != null) {
            for (final FNDsList ds : order.dsList) {
                row.addView(packageView(order.orderId, ds));
            }
        }
        // Only the last row asks, and only while more pages remain: with 20 orders, binding
        // position 19 calls loadMore.
        if (position == orders.size() - 1 && !noMore && listener != null) {
            listener.loadMore();
        }
    }

    /**
     * orderId and ds are final so the click listeners below can capture them.
     */
    private View packageView(final String orderId, final FNDsList ds) {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(0, dp(8), 0, 0);
        box.addView(newText(ds.status_name));
        StringBuilder names = new StringBuilder();
        for (FNShopcartItem item : ds.mList) {
            if (item.main != null && item.main.sm_name != null) {
                // One line per product; items without a main part or a name are skipped.
                names.append(item.main.sm_name).append(" x").append(item.main.qty).append('\n');
            }
        }
        // trim drops the trailing newline: two items give "A x1\nB x2".
        box.addView(newText(names.toString().trim()));
        Button delivery = new Button(context);
        delivery.setText("查看物流");
        delivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the package number, order id and sub-order id that the listener needs
                    // for that delivery.
                    listener.onDeliveryClick(ds.ds_no, orderId, ds.subOrdersId);
                }
            }
        });
        box.addView(delivery);
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // A tap on the box opens the order at this package, with its status.
                    listener.onOrderClick(orderId, ds.ds_no, ds.status);
                }
            }
        });
        return box;
    }

    private TextView newText(String text) {
        TextView view = new TextView(context);
        view.setText(text);
        return view;
    }

    private int dp(float value) {
        // Converts dp to pixels for this screen: 12 dp at density 2.0 is 24 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
