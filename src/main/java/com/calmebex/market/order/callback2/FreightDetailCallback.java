package com.calmebex.market.order.callback2;

import com.calmebex.market.order.activity.SubmitOrderActivity;
import com.calmebex.market.order.bean.Commodity;
import com.calmebex.market.order.bean.HuaBeiInfo;
import com.calmebex.market.order.bean.InvoiceBean;
import com.calmebex.market.order.bean.SubmitOrderPayment;

import java.util.ArrayList;

/**
 * View operations driven while an order is being submitted. They cover progress and empty states,
 * the address list, and invoice, commodity, payment, quantity and coupon updates. They also set
 * whether submit is enabled, whether an invoice is needed and which payment is selected.
 */
public interface FreightDetailCallback {
    void showProgress();
    void hideProgress();
    void refreshAddressList();
    void clearAddressList();
    void showEmptyView();
    void hideEmptyView();
    void notifyDataChanged();
    void updateInvoice(InvoiceBean.InvoiceShop jsonShop, InvoiceBean.InvoiceKind kind, InvoiceBean.InvoiceType type, String invoiceHeader, String taxNo, String remark);
    void updateCommodity(int shopIndex, Commodity commodity);
    void updatePayment(SubmitOrderPayment payment, HuaBeiInfo huaBeiInfo);
    void setOnSubmitListener(SubmitOrderActivity.PasswordCheckCallback onceConfirmHandler);
    void updateQuantity(int isSingleOrder, String orderId, int qty);
    void showInvoiceTip(boolean isInOverseas, String onceCheckReason, String onceCheckToDo);
    void setCanSubmit(boolean mCanSubmit);
    void setNeedInvoice(boolean isNeedInvoice);
    void updateCouponList(String shopId, ArrayList<String> couponList);
    void showErrorMessage(String message);
    void setSelectedIndex(int selectedPayment);
    void onItemSelected(int position, String payName);
}
