/*
 * ViewBase subclass that only passes its presenter callback to the base.
 */
package com.calmebex.market.order.view;

public class OrderPanelJ extends ViewBase {

	public OrderPanelJ(PresenterCallback callback) {
		super(callback);
	}

}
