/*
 * ViewBase subclass that only passes its presenter callback to the base.
 */
package com.calmebex.market.order.view;

public class OrderPanelL extends ViewBase {

	public OrderPanelL(PresenterCallback callback) {
		super(callback);
	}

}
