/*
 * ViewBase subclass that only passes its presenter callback to the base.
 */
package com.calmebex.market.order.view;

public class OrderPanelT extends ViewBase {

	public OrderPanelT(PresenterCallback callback) {
		super(callback);
	}

}
