/*
 * ViewBase subclass that only passes its presenter callback to the base.
 */
package com.calmebex.market.order.view;

public class OrderPanelE extends ViewBase {

	public OrderPanelE(PresenterCallback callback) {
		super(callback);
	}

}
