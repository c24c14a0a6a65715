/*
 * Holds no logic of its own; passes its presenter callback to ViewBase.
 */
package com.calmebex.market.order.view;

public class OrderCouponView extends ViewBase {
    public OrderCouponView(ViewBase.PresenterCallback callback) {
        super(callback);
    }
}
