/*
 * Handles the two payment list buttons while a new order is being submitted. onCreate takes the
 * order data and the shop card state from the launching intent. A click sets the column id by
 * button and pay code. When the shop card is checked, it then asks for the shop card password in a
 * dialog; otherwise it submits at once with an empty password. submitWithPayPwd writes the pay
 * code and password into the stored order data and passes it to submitOrder. On error the screen
 * hands the message back to its caller and closes.
 */
package com.calmebex.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calmebex.market.R;
import com.calmebex.market.adapter.rowadapter.submitorder.row.SubmitOrderCouponCardRow;
import com.wellavia.datamodel.valuebean.type.order.PayCode;

public class PayListForSubmitOrderActivity extends PayListActivity {

    private PaymentBaseActivity.SubmitOrderData submitOrderData;
    private static final int REQUEST_CODE = 4096;

    SubmitOrderCouponCardRow.ShopCardStatus shopCardStatus;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Both extras are read before super.onCreate, so the fields are already assigned while the
        // base onCreate runs. Either field is null if the intent lacks that extra.
        submitOrderData = (PaymentBaseActivity.SubmitOrderData) getIntent().getSerializableExtra("submit_order_data");
        shopCardStatus = (SubmitOrderCouponCardRow.ShopCardStatus) getIntent().getSerializableExtra("shop_card_status");
        super.onCreate(savedInstanceState);
    }

    /**
     * 选择支付方式和立即支付两种情况
     */
    @Override
    public void onClick(final View v) {
        final int pay_code = selectedPayment.getPay_code();
        switch (v.getId()) {
            case R.id.right:
                if (pay_code == PayCode.PAY_HUODAOFUKUAN.getValue()) {
                    pageCol = "5027";
                } else {
                    pageCol = "5025";
                }
                // Only a non-null, checked shop card asks for a password first. The two buttons
                // run this same check and differ only in pageCol.
                if (shopCardStatus != null && shopCardStatus.isChecked())
                    showShopCardPasswordDialog();
                else
                    submitWithPayPwd("");
                break;
            case R.id.pay:
                if (pay_code == PayCode.PAY_HUODAOFUKUAN.getValue()) {
                    pageCol = "5028";
                } else {
                    pageCol = "5026";
                }
                if (shopCardStatus != null && shopCardStatus.isChecked())
                    showShopCardPasswordDialog();
                else
                    submitWithPayPwd("");
                break;
        }
    }

    @Override
    protected void onError(String err) {
        Intent intent = new Intent();
        intent.putExtra("showAddrChangeDialogueDesc", err);
        // The error text goes back under showAddrChangeDialogueDesc with RESULT_OK rather than a
        // cancel code.
        setResult(RESULT_OK, intent);
        finish();
    }


    final void submitWithPayPwd(String payPwd) {
        // Without order data nothing is sent. With no selected payment the pay code falls back to
        // 0, and both values overwrite fields of the stored submitOrderData before submitOrder
        // receives it.
        if (submitOrderData == null)
            return;
        int payCode = selectedPayment != null ? selectedPayment.getPay_code() : 0;
        submitOrderData.payCode = payCode;
        submitOrderData.pay_pwd = payPwd;
        submitOrder("30", submitOrderData);
    }

    public void showShopCardPasswordDialog() {
        // In input(hint, prefill, allowEmptyInput, callback), prefill 0 leaves the field blank and
        // false keeps the positive button disabled while it is empty. alwaysCallInputCallback
        // makes the hint listener run on every edit.
        new MaterialDialog.Builder(this)
                .title(R.string.submit_order_shop_card_password_dlg_title)
                .titleColorRes(R.color.color_grey_696969)
                .keyListener(new ShopCardDialogDismissListener(this))
                .cancelable(true)
                .inputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_NUMBER_VARIATION_PASSWORD)
                .negativeText(R.string.submit_order_shop_card_password_dlg_btn_negative_caption)
                .negativeColorRes(R.color.color_grey_009688)
                .positiveText(R.string.submit_order_shop_card_password_dlg_btn_positive_caption)
                .positiveColorRes(R.color.color_grey_009688)
                .alwaysCallInputCallback()
                .onPositive(new ShopCardDialogConfirmListener(this))
                .onNegative(new ShopCardDialogCancelListener(this))
                .input(R.string.submit_order_shop_card_password_dlg_hint, 0, false, new ShopCardPasswordHintListener(this))
                .show();
    }


}
