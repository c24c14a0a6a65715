/*
 * ViewBase subclass that only passes its presenter callback to the base.
 */
package com.calmebex.market.order.view;

public class OrderPanelD extends ViewBase {

	public OrderPanelD(PresenterCallback callback) {
		super(callback);
	}
}
