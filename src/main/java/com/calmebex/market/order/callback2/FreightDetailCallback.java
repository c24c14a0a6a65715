package com.calmebex.market.order.callback2;

import com.calmebex.market.order.activity.SubmitOrderActivity;
import com.calmebex.market.order.bean.Commodity;
import com.calmebex.market.order.bean.HuaBeiInfo;
import com.calmebex.market.order.bean.InvoiceBean;
import com.calmebex.market.order.bean.SubmitOrderPayment;

import java.util.ArrayList;

/**
 * What the submit-order rows ask of SubmitOrderActivity. showProgress is the receiver row's tap
 * (choose an address), hideProgress the coupon row's, clearAddressList the pay-type tap (choose a
 * way to pay), refreshAddressList reloads the order.
 */
public interface FreightDetailCallback {
    void showProgress();

    void hideProgress();

    void refreshAddressList();

    void checkPayPassword(SubmitOrderActivity.PasswordCheckCallback callback);

    void onIdentityChanged(boolean changed, String name, String number);

    void onPackageDetailClick(int index, String icon);

    void onPreSalePayTypeChanged(int payType);

    void onPreSalePhoneChanged(String phone);

    void clearAddressList();

    void onProtocolChecked(boolean checked);

    void onProtocolClick();

    void onInvoiceClick(InvoiceBean.InvoiceShop shop, InvoiceBean.InvoiceKind kind, InvoiceBean.InvoiceType type,
                        String title, String content, String name);

    void setCanSubmit(boolean canSubmit);

    void onTipClick();

    void onVVIPCardSelect();

    void onQuantityChanged(int quantity, String rowId, int otherQuantity);

    void onCommodityClick(int position, Commodity commodity);

    void onHuaBeiSelected(SubmitOrderPayment payment, HuaBeiInfo info);

    void onShowExplain(String title, ArrayList<String> list);
}
