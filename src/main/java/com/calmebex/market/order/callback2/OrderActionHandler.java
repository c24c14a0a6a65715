/*
 * Callbacks through which order actions report back: status changes, address updates, command
 * success, and text to show as a toast, dialog or message.
 */
package com.calmebex.market.order.callback2;

public interface OrderActionHandler {

	public void onStatusUpdate(String orderId, int orderStatus);

	public void onAddressItemUpdate(int isSingleOrder, String orderId, String consigneeAddrId, String consigneeAddrContent);

	public void onCommandSuccess(int commandCode, String orderId, String orderIds);

	public void onShowToast(String hint);

	public void onShowDialog(String message);

    public void onShowMessage(String message);
}
