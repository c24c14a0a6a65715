/*
 * ViewBase subclass that only passes its presenter callback to the base.
 */
package com.calmebex.market.order.view;

public class OrderPanelM extends ViewBase {

	public OrderPanelM(PresenterCallback callback) {
		super(callback);
	}

}
