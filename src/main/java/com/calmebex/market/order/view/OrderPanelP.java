/*
 * ViewBase subclass that only passes its presenter callback to the base.
 */
package com.calmebex.market.order.view;

public class OrderPanelP extends ViewBase {

	public OrderPanelP(PresenterCallback callback) {
		super(callback);
	}

}
