/*
 * ViewBase subclass that only passes its presenter callback to the base.
 */
package com.calmebex.market.order.view;

public class OrderPanelQ extends ViewBase {

	public OrderPanelQ(PresenterCallback callback) {
		super(callback);
	}

}
