/*
 * Payment list for an order that already exists: start passes store, address, amount, order id and
 * the preselected pay code with the bottom bar shown. Choosing a method only records its code, and
 * onToPay opens payment for the stored orderId without creating a new order.
 */
package com.rt.market.fresh.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.rt.fresh.payment.factory.PaymentCode;
import com.rt.market.fresh.order.bean.PaymentInfo;

import lib.core.util.ToastUtil;
import lib.res.R;

/**
 * 订单去支付入口
 *
 */
public class PaymentListForOrderPayActivity extends PayListActivity {
    /**
     * Started with startActivity, so no result goes back to the caller.
     */
    public static void start(Activity context, String storeId, String addrId, String price, String orderId, int payCode) {
        Intent intent = new Intent(context, PaymentListForOrderPayActivity.class);
        intent.putExtra("store_id", storeId);
        intent.putExtra("addr_id", addrId);
        intent.putExtra("real_pay", price);
        intent.putExtra("order_id", orderId);
        intent.putExtra("selected_pay_code", payCode);
        intent.putExtra("hide_bottom", false);
        context.startActivity(intent);
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);
        // Assigned after super.parseIntent, so this value replaces any the superclass set.
        createOrderData = "2";
    }

    /**
     * 记录选中的支付方式
     */
    @Override
    protected void finishWithPayment(PaymentInfo paymentInfo) {
        // Only records the code; the screen stays open despite the method name.
        if (paymentInfo != null) {
            selectedPayCode = paymentInfo.pay_code;
        }
    }

    /**
     * 去支付回调
     */
    @Override
    protected void onToPay() {
        super.onToPay();
        // UNKNOWN means no method has been chosen yet, so the user is prompted instead.
        if (selectedPayCode == PaymentCode.UNKNOWN.getValue()) {
            ToastUtil.showShortToast(R.string.pay_list_select_tip);
        } else {
            openPayment(selectedPayCode, orderId);
        }
    }
}
