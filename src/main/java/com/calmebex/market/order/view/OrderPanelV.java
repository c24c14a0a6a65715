/*
 * ViewBase subclass that only passes its presenter callback to the base.
 */
package com.calmebex.market.order.view;

public class OrderPanelV extends ViewBase {

	public OrderPanelV(PresenterCallback callback) {
		super(callback);
	}

}
