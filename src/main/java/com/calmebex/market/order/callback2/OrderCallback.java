package com.calmebex.market.order.callback2;

import com.calmebex.market.common.bean.newbean.Order;

/**
 * Order screen callbacks. onOrderUpdate carries orderType along with orderId and status, while
 * onStatusUpdate carries only id and status. onOrderLoaded receives the whole Order.
 */
public interface OrderCallback {

    public void onStatusUpdate(String orderId, int orderStatus);

    public void onOrderLoaded(Order order);

    public void onAddressItemUpdate(int isSingleOrder, String orderId, String consigneeAddrId, String consigneeAddrContent);

    public void onOrderCommandSuccess(int commandCode, String orderId, String orderIds);

    public void onShowMessage(String message);

    public void onShowErrorHint(String hint);

    public void onShowDialogHint(String message);

    public void onOrderUpdate(String orderId, int orderStatus, int orderType);
}
