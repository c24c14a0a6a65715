/*
 * ViewBase subclass that only passes its presenter callback to the base.
 */
package com.calmebex.market.order.view;

public class OrderPanelR extends ViewBase {

	public OrderPanelR(PresenterCallback callback) {
		super(callback);
	}

}
