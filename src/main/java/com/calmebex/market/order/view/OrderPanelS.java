/*
 * ViewBase subclass that only passes its presenter callback to the base.
 */
package com.calmebex.market.order.view;

public class OrderPanelS extends ViewBase {

	public OrderPanelS(PresenterCallback callback) {
		super(callback);
	}

}
