package com.rt.market.fresh.order.callback;

/**
 * What the order detail list asks of its screen.
 */
public interface OrderDetailListener {

    /** The order changed (e.g. a package was confirmed): load it again. */
    void onRefreshOrder();
}
