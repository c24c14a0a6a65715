/*
 * ViewBase subclass that only passes its presenter callback to the base.
 */
package com.calmebex.market.order.view;

public class OrderPanelW extends ViewBase {

	public OrderPanelW(PresenterCallback callback) {
		super(callback);
	}

}
