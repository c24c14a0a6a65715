/*
 * ViewBase subclass that only passes its presenter callback to the base.
 */
package com.calmebex.market.order.view;

public class OrderPanelX extends ViewBase {

	public OrderPanelX(PresenterCallback callback) {
		super(callback);
	}

}
