/*
 * Holds no logic of its own; passes its presenter callback to ViewBase.
 */
package com.calmebex.market.order.view;

public class OrderFieldAdapter extends ViewBase {
    public OrderFieldAdapter(ViewBase.PresenterCallback callback) {
        super(callback);
    }
}
