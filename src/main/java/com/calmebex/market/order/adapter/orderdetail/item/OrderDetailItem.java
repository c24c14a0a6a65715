/*
 * Abstract base for the order-detail row models. It stores the adapter row type, an
 * OrderActionHandler and a position, and reports the type to RowModel as the enum's integer value.
 */
package com.calmebex.market.order.adapter.orderdetail.item;

import com.calmebex.market.common.RowModel;
import com.calmebex.market.order.adapter.orderdetail.OrderDetailAdapter;
import com.calmebex.market.order.callback2.OrderActionHandler;

public abstract class OrderDetailItem extends RowModel {
    private OrderDetailAdapter.Type type = OrderDetailAdapter.Type.UNKNOWN;

    protected OrderActionHandler actionListener;
    protected int position;

    protected OrderDetailItem(OrderDetailAdapter.Type type, OrderActionHandler actionListener, int position) {
        // A null type keeps the UNKNOWN default, so getType never dereferences null.
        if (type != null) {
            this.type = type;
        }

        this.actionListener = actionListener;
        this.position = position;
    }

    public OrderActionHandler getActionListener() {
        return actionListener;
    }

    @Override
    public int getType() {
        return type.getValue();
    }

    public int getPosition() {
        return position;
    }
}
