/*
 * Payment list opened from the submit page just to pick a method: it starts for a result with the
 * bottom bar hidden and no order data, and sets createOrderData to "1" after the superclass parse.
 */
package com.rt.market.fresh.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 提交订单页面进入, 返回选择的支付方式, 不需要传参编辑的订单信息
 */
public class PaymentListForSubmitActivity extends PayListActivity {

    public static void start(Activity context, String storeId, String addrId, String price, int paymentSelected, int requestCode) {
        Intent intent = new Intent(context, PaymentListForSubmitActivity.class);
        intent.putExtra("store_id", storeId);
        intent.putExtra("addr_id", addrId);
        intent.putExtra("real_pay", price);
        intent.putExtra("selected_pay_code", paymentSelected);
        intent.putExtra("hide_bottom", true);
        // The caller's requestCode routes the chosen method back to its onActivityResult.
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);
        createOrderData = "1";
    }

}
