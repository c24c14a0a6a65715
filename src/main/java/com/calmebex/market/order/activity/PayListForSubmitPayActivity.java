/*
 * Returns the outcome of a payment list opened after an order is submitted back to the screen that
 * opened it. finishWithPayment only refreshes the pay buttons and stores the payment. Each error
 * or change callback from the parent class then builds a result Intent holding that stored
 * payment, a "dialog" key naming the case, and the callback's details. It then sets RESULT_OK and
 * closes. If no finishWithPayment call came first, the "payment" extra is null.
 */
package com.calmebex.market.order.activity;

import android.content.Intent;

import com.calmebex.market.order.bean.Consignee;
import com.calmebex.market.order.bean.ExceptionCampaignInfo;
import com.calmebex.market.order.bean.ExceptionGoodsInfo;
import com.calmebex.market.order.bean.SubmitOrderPayment;

import java.util.ArrayList;

/**
 * 提交支付后的支付列表页面
 */
public class PayListForSubmitPayActivity extends PayListForSubmitChooseActivity {
    /**
     * Values written under the "dialog" result extra; each handler below writes exactly one of
     * them, so the key tells the receiver which case ended this screen.
     */
    public static final String goodsChangeDialog = "goods_change";
    public static final String notSupportFastDialog = "not_support_fast";
    public static final String outOfFastRangeDialog = "out_of_fast_range";
    public static final String invalidFastTimeDialog = "invalid_fast_time";
    public static final String priceNotEnoughDialog = "price_not_enough";
    public static final String marketingChangeDialog = "marketing_change";
    /**
     * Set only by finishWithPayment and null before that call; every result Intent below sends it
     * as the "payment" extra.
     */
    private SubmitOrderPayment payment;

    @Override
    public void finishWithPayment(SubmitOrderPayment payment, Consignee consignee) {
        // Nothing is returned or finished here; the payment is only kept so a later callback can
        // send it back.
        refreshPayButtons();
        this.payment = payment;
    }

    @Override
    protected void handleConsigneeError(Consignee consignee, String errorDesc) {
        Intent intent = new Intent();
        intent.putExtra("payment", payment);
        // Consignee errors map to the out-of-fast-range key, while warnings map to the
        // not-supported key; both send the error or warning text as "content" and also return the
        // consignee.
        intent.putExtra("dialog", outOfFastRangeDialog);
        intent.putExtra("content", errorDesc);
        intent.putExtra("consignee", consignee);
        // RESULT_OK is set even for errors, so the result code alone does not tell success from
        // failure; the "dialog" extra does.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void handleConsigneeWarning(Consignee consignee, String warnDesc) {
        Intent intent = new Intent();
        intent.putExtra("payment", payment);
        intent.putExtra("dialog", notSupportFastDialog);
        intent.putExtra("content", warnDesc);
        intent.putExtra("consignee", consignee);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCouponError(String errorDesc) {
        Intent intent = new Intent();
        intent.putExtra("payment", payment);
        // Coupon errors use the price-not-enough key and campaign errors use the invalid-fast-time
        // key; neither sends a consignee.
        intent.putExtra("dialog", priceNotEnoughDialog);
        intent.putExtra("content", errorDesc);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCampaignError(String errorDesc) {
        Intent intent = new Intent();
        intent.putExtra("payment", payment);
        intent.putExtra("dialog", invalidFastTimeDialog);
        intent.putExtra("content", errorDesc);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void handleExceptionGoods(ArrayList<ExceptionGoodsInfo> list, ArrayList<String> soldOut, int surplusGoodsNum) {
        Intent intent = new Intent();
        intent.putExtra("payment", payment);
        intent.putExtra("dialog", goodsChangeDialog);
        intent.putExtra("goods_list", list);
        intent.putExtra("goods_ids", soldOut);
        // surplusGoodsNum goes out as an int under "has_remain", next to the list of changed goods
        // and the list of sold-out IDs.
        intent.putExtra("has_remain", surplusGoodsNum);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void handleExceptionCampaigns(ArrayList<ExceptionCampaignInfo> list, Consignee consignee) {
        Intent intent = new Intent();
        intent.putExtra("payment", payment);
        intent.putExtra("dialog", marketingChangeDialog);
        // Only the campaign list is sent with the payment; the consignee argument is not put into
        // this Intent.
        intent.putExtra("campaign_list", list);
        setResult(RESULT_OK, intent);
        finish();
    }
}
