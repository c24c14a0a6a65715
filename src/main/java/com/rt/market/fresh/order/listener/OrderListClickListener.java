package com.rt.market.fresh.order.listener;

/**
 * What the rows of the order list ask of its screen.
 */
public interface OrderListClickListener {

    /** The delivery of package dsNo of the order was tapped. */
    void onDeliveryClick(int dsNo, String orderId, String subOrderId);

    /** A package of an order was tapped; state is the package's status. */
    void onOrderClick(String orderId, int dsNo, int state);

    /** The end of the list was reached while more pages exist. */
    void loadMore();
}
