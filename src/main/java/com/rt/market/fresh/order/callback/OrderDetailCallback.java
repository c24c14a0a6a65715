package com.rt.market.fresh.order.callback;

/** What the order detail's rows ask of the detail screen. */
public interface OrderDetailCallback {
    void confirmReceipt(String orderId);

    /** goodsId and oId null refund the whole order. */
    void onRefund(String goodsId, String oId);

    void openRefundList(String oId);
}
