/*
 * Turns pages of orders into a flat list of row items for the order list, grouped under each order
 * id so that one order's rows can be found, updated or removed together. Each order becomes a
 * status header, one row per goods entry and a footer, and a non-empty page ends with a loading
 * row. setOrders starts over, appendOrders adds to what is shown, and setEmpty replaces everything
 * with one empty-state row. The listener is told onChange(false) when a reset brings orders and
 * onChange(true) when the list goes empty.
 */
package com.rt.market.fresh.order.adapter.list;

import android.content.Context;

import com.rt.market.fresh.order.adapter.list.item.EmptyItemAdapter;
import com.rt.market.fresh.order.adapter.list.item.FooterAdapter;
import com.rt.market.fresh.order.adapter.list.item.GoodsItemAdapter;
import com.rt.market.fresh.order.adapter.list.item.OrderHeaderAdapter;
import com.rt.market.fresh.order.adapter.list.item.OrderLoadingAdapter;
import com.rt.market.fresh.order.bean.Goods;
import com.rt.market.fresh.order.bean.Order;
import com.rt.market.fresh.order.bean.StatusInfo;
import com.rt.market.fresh.order.listener.OrderItemListener;

import java.util.ArrayList;
import java.util.List;

import lib.core.recycler.RecyclerAdapter;
import lib.core.recycler.RecyclerItem;
import lib.core.util.StringUtils2;
import lib.res.R;

public class OrderListAdapter2 extends RecyclerAdapter {
    public static final String HIDE_VALUE = "hide";
    public static final String ORDER_LIST_TIP_KEY = "order_list_tip";
    private OrderItemListener listener;
    /**
     * List mode handed to the header, goods, footer and empty rows; 4 is
     * ListItemAdapter.MODE_REFUND.
     */
    private int mType;

    public OrderListAdapter2(Context context, int type, OrderItemListener listener) {
        super(context);
        this.mType = type;
        this.listener = listener;
    }

    public void setOrders(ArrayList<Order> orders, boolean hasMore) {
        fillOrders(orders, hasMore, true);
    }

    public void appendOrders(ArrayList<Order> orders, boolean hasMore) {
        fillOrders(orders, hasMore, false);
    }

    /**
     * Updates rows already shown instead of rebuilding them. Rows are matched by orderId: the
     * header gets the new status and the footer the new order, goods rows stay as they are, and
     * orders with no rows are ignored.
     */
    public void refreshOrderStatus(ArrayList<Order> orders) {
        for (Order order : orders) {
            if (!StringUtils2.isNull(order)) {
                List<RecyclerItem> children = items.getItems(order.orderId);
                if (!StringUtils2.isEmpty(children)) {
                    for (RecyclerItem item : children) {
                        if (item.getViewType() == 1) {
                            ((OrderHeaderAdapter) item).setStatusInfo(order.statusInfo);
                        }
                        if (item.getViewType() == 3) {
                            ((FooterAdapter) item).updateOrder(order);
                        }
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Removes every row grouped under the id. A count of 1 or less afterwards means at most one
     * row is left, so the list turns empty. For example, one order with a header, one goods row
     * and a footer, plus the loading row, is 4 items, which drops to 1.
     */
    public void removeOrder(String orderId) {
        if (items.getCount() > 0) {
            items.removeItems(orderId);
            if (items.getCount() <= 1) {
                setEmpty();
                return;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Only the first row is checked: the empty row or the first order's header. Any other first
     * row is left alone.
     */
    public void hideTip() {
        if (items.getCount() > 0) {
            RecyclerItem item = items.get(0);
            switch (item.getViewType()) {
                case 0:
                    ((EmptyItemAdapter) item).hideTip();
                    return;
                case 1:
                    ((OrderHeaderAdapter) item).hideTip();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * On append, removeLast runs before new rows are added; the previous non-empty fill ended with
     * addLoadMore, so the last item at that point is its loading row.
     */
    private void fillOrders(ArrayList<Order> orders, boolean hasMore, boolean clear) {
        if (clear) {
            items.clear();
        } else {
            items.removeLast();
        }
        // With a null or empty page nothing is added back: a reset ends with no rows, and an
        // append ends without a loading row.
        if (!StringUtils2.isEmpty(orders)) {
            if (this.listener != null && clear) {
                this.listener.onChange(false);
            }
            for (Order order : orders) {
                if (!StringUtils2.isNull(order)) {
                    // clear doubles as the header's hideTip flag. It is set false after the first
                    // non-null order, so on a reset only that order's header gets true, and
                    // appended headers always get false.
                    addStatus(order.orderId, order.statusInfo, clear);
                    ArrayList<Goods> goods = order.goods;
                    if (!StringUtils2.isEmpty(goods)) {
                        int size = goods.size();
                        for (int i = 0; i < size; i++) {
                            Goods g = goods.get(i);
                            // Goods index 0 becomes the order's first row (1). Later goods titled
                            // with the order_list_freight string become a freight row (2), and the
                            // rest plain rows (0). Goods titled A, freight, B get 1, 2, 0.
                            if (i == 0) {
                                addGoods(g, order.orderId, 1);
                            }
                            if (i > 0) {
                                if (this.mContext.getString(R.string.order_list_freight).equals(g.title)) {
                                    addGoods(g, order.orderId, 2);
                                } else {
                                    addGoods(g, order.orderId, 0);
                                }
                            }
                        }
                    }
                    addFooter(order);
                    clear = false;
                }
            }
            addLoadMore(hasMore);
        }
        notifyDataSetChanged();
    }

    public void setEmpty() {
        items.clear();
        addEmptyItem(this.mType);
        if (this.listener != null) {
            this.listener.onChange(true);
        }
        notifyDataSetChanged();
    }

    private void addStatus(String orderId, StatusInfo statusInfo, boolean hideTip) {
        OrderHeaderAdapter adapter = new OrderHeaderAdapter(this.mContext, orderId, statusInfo, this.mType, hideTip, this.listener);
        this.items.add(orderId, adapter);
    }

    private void addGoods(Goods goods, String orderId, int position) {
        GoodsItemAdapter adapter = new GoodsItemAdapter(this.mContext, goods, orderId, position, this.mType, this.listener);
        this.items.add(orderId, adapter);
    }

    private void addFooter(Order order) {
        FooterAdapter adapter = new FooterAdapter(this.mContext, order, this.mType, this.listener);
        this.items.add(order.orderId, adapter);
    }

    private void addLoadMore(boolean hasMore) {
        OrderLoadingAdapter adapter = new OrderLoadingAdapter(this.mContext, hasMore, this.listener);
        this.items.add(adapter);
    }

    private void addEmptyItem(int type) {
        EmptyItemAdapter adapter = new EmptyItemAdapter(this.mContext, type);
        this.items.add(adapter);
    }
}
