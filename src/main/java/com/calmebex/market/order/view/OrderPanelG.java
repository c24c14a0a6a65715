/*
 * ViewBase subclass that only passes its presenter callback to the base.
 */
package com.calmebex.market.order.view;

public class OrderPanelG extends ViewBase {

	public OrderPanelG(PresenterCallback callback) {
		super(callback);
	}

}
