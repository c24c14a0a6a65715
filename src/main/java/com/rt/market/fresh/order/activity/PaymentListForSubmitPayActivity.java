/*
 * Payment list that can also submit the order. It keeps the CreateOrderBean from the submit page
 * and writes the chosen pay code into it. On pay, it either asks for the pay password when balance
 * or a shopping card is used, or submits at once through submitOrder. Errors the submit page must
 * handle are sent back as RESULT_OK with a "dialog" extra naming a DIALOG_ constant plus details,
 * and this screen then finishes.
 */
package com.rt.market.fresh.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.rt.fresh.payment.factory.PaymentCode;
import com.rt.market.fresh.order.bean.CreateOrderBean;
import com.rt.market.fresh.order.bean.PaymentInfo;
import com.rt.market.fresh.order.bean.SubmitExceptionInfo;

import lib.core.util.ToastUtil;
import lib.res.R;

/**
 * 订单提交页进入, 支持直接支付
 */
public class PaymentListForSubmitPayActivity extends PayListActivity {
    private CreateOrderBean createOrderBean;

    public static void start(Activity context, String price, CreateOrderBean createOrderBean, int requestCode) {
        // With a null bean nothing is started.
        if (createOrderBean != null) {
            Intent intent = new Intent(context, PaymentListForSubmitPayActivity.class);
            intent.putExtra("store_id", createOrderBean.store_id);
            intent.putExtra("addr_id", createOrderBean.addrId);
            intent.putExtra("real_pay", price);
            intent.putExtra("create_order_data", createOrderBean);
            // No method is preselected; selection starts from code 0.
            intent.putExtra("selected_pay_code", 0);
            intent.putExtra("hide_bottom", false);
            context.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);
        createOrderData = "1";
        createOrderBean = (CreateOrderBean) intent.getSerializableExtra("create_order_data");
    }

    /**
     * 记录选中的支付方式
     */
    @Override
    protected void finishWithPayment(PaymentInfo paymentInfo) {
        if (paymentInfo != null) {
            selectedPayCode = paymentInfo.pay_code;
            // Keeping the bean's pay_code in step lets the base success handler choose between the
            // cash-card page and the payment flow.
            createOrderBean.pay_code = selectedPayCode;
        }
    }

    /**
     * 前置检测支付密码
     */
    private void checkAndSubmit() {
        // Repeat taps are ignored while canSubmit is false, that is, during a submit or after a
        // successful one.
        if (canSubmit && createOrderBean != null) {
            // A null or unparseable amount throws and is caught, leaving 0; for example "12.5"
            // gives 12.5 and needs a password, while an empty string counts as 0.
            double account = 0, card = 0;
            try {
                account = Double.parseDouble(createOrderBean.account_balance_used);
            } catch (Exception e) {
            }
            try {
                card = Double.parseDouble(createOrderBean.shopping_card_used);
            } catch (Exception e) {
            }

            // A password is asked for only when either amount is above zero; that path ends in
            // onPayPasswordInput, which submits.
            if (account > 0 || card > 0) {//使用了购物卡或账户余额
                checkPayPassword();
            } else {
                submitOrder(createOrderBean);
            }
        }
    }

    /**
     * 支付密码回调
     */
    @Override
    protected void onPayPasswordInput(String payPassword) {
        super.onPayPasswordInput(payPassword);
        // The password stays in the bean, so a resubmit from this screen sends it again.
        createOrderBean.pay_pwd = payPassword;
        submitOrder(createOrderBean);
    }

    /**
     * 去支付回调
     */
    @Override
    protected void onToPay() {
        super.onToPay();
        // UNKNOWN means nothing is selected, so only a prompt is shown.
        if (selectedPayCode == PaymentCode.UNKNOWN.getValue()) {
            ToastUtil.showShortToast(R.string.pay_list_select_tip);
        } else {
            checkAndSubmit();
        }
    }

    /**
     * 商品变更回调
     *
     * @param exception 变更商品数据
     */
    @Override
    protected void onCommodityChanged(SubmitExceptionInfo exception) {
        super.onCommodityChanged(exception);
        // Only this result and the address-failure result also return selectedPayCode under
        // "payCode"; the others carry just "content".
        Intent intent = new Intent();
        intent.putExtra("dialog", DIALOG_COMMODITY_CHANGED);
        intent.putExtra("exception", exception);
        intent.putExtra("payCode", selectedPayCode);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 配送时间无效回调
     */
    @Override
    protected void onExpectedTimeInvalid(String errorMsg) {
        super.onExpectedTimeInvalid(errorMsg);
        Intent intent = new Intent();
        intent.putExtra("dialog", DIALOG_EXPECTED_TIME_INVALID);
        intent.putExtra("content", errorMsg);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 非商品变更类异常回调
     */
    @Override
    protected void onNormalException(String errorMsg) {
        super.onNormalException(errorMsg);
        Intent intent = new Intent();
        intent.putExtra("dialog", DIALOG_NORMAL_EXCEPTION);
        intent.putExtra("content", errorMsg);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 黑名单回调
     */
    @Override
    protected void onBlackList(String errorMsg) {
        super.onBlackList(errorMsg);
        Intent intent = new Intent();
        intent.putExtra("dialog", DIALOG_BLACK_LIST);
        intent.putExtra("content", errorMsg);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 地址失败回调
     */
    @Override
    protected void onAddressFailed(String errorMsg) {
        super.onAddressFailed(errorMsg);
        Intent intent = new Intent();
        intent.putExtra("dialog", DIALOG_ADDRESS_FAILED);
        intent.putExtra("content", errorMsg);
        intent.putExtra("payCode", selectedPayCode);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 订单限购回调
     */
    @Override
    protected void onOrderLimit(String errorMsg) {
        super.onOrderLimit(errorMsg);
        Intent intent = new Intent();
        intent.putExtra("dialog", DIALOG_ORDER_LIMIT);
        intent.putExtra("content", errorMsg);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
