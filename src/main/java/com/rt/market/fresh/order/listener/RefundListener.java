package com.rt.market.fresh.order.listener;

/** What the refund form's rows tell the refund screen. */
public interface RefundListener {
    void onReasonSelected(int reasonKey);
    void onRemarkChanged(String remark);
    void onCountChanged(int count);
}
