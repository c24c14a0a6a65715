/*
 * ViewBase subclass that only passes its presenter callback to the base.
 */
package com.calmebex.market.order.view;

public class OrderPanelU extends ViewBase {

	public OrderPanelU(PresenterCallback callback) {
		super(callback);
	}

}
