package com.calmebex.market.order.callback2;

import com.calmebex.market.common.bean.newbean.Order;

/**
 * What the order-list rows ask of the list screen (OrderListFragment): onOrderLoaded pays the
 * order, onStatusUpdate buys it again, onOrderUpdate opens its detail (order id, package number,
 * status), onAddressItemUpdate confirms receipt, onMerchandiseListClick shows the package's
 * delivery, onShowErrorHint searches, onShowMessage uploads the ID card, onShowDialogHint opens a
 * product.
 */
public interface OrderCallback {

    public void onStatusUpdate(String orderId, int orderStatus);

    public void onOrderLoaded(Order order);

    public void onAddressItemUpdate(int isSingleOrder, String orderId, String consigneeAddrId, String consigneeAddrContent);

    public void onOrderCommandSuccess(int commandCode, String orderId, String orderIds);

    public void onShowMessage(String message);

    public void onShowErrorHint(String hint);

    public void onShowDialogHint(String message);

    public void onOrderUpdate(String orderId, int dsNo, int status);

    public void onMerchandiseListClick(int dsNo, String orderId, String subOrdersId);
}
