/*
 * ViewBase subclass that only passes its presenter callback to the base.
 */
package com.calmebex.market.order.view;

public class OrderPanelI extends ViewBase {

	public OrderPanelI(PresenterCallback callback) {
		super(callback);
	}

}
