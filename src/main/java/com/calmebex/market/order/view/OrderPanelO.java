/*
 * ViewBase subclass that only passes its presenter callback to the base.
 */
package com.calmebex.market.order.view;

public class OrderPanelO extends ViewBase {

	public OrderPanelO(PresenterCallback callback) {
		super(callback);
	}

}
