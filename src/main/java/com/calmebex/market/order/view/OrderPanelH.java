/*
 * ViewBase subclass that only passes its presenter callback to the base.
 */
package com.calmebex.market.order.view;

public class OrderPanelH extends ViewBase {

	public OrderPanelH(PresenterCallback callback) {
		super(callback);
	}

}
