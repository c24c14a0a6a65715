/*
 * Exchanges a gift card number for a gift coupon. initViews routes the navigation bar's back
 * button and the exchange button to one click handler. exchange builds a signed request whose body
 * holds cardNo, shows a loading dialog and sends the request with GiftCertificateRequest. On
 * success, the answer's message and the coupon's serial number go into the result text and the
 * field is cleared; on failure, the message is shown as a toast.
 */
package com.calmebex.market.account.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torsano.lib.core.app.ToastManager;
import com.calmebex.market.R;
import com.calmebex.market.account.bean.NetCouponGiftAdd;
import com.calmebex.market.account.request.GiftCertificateRequest;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.base.RequestParamsBuilder;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.NavigationBar;
import com.torsano.lib.core.app.JsonConverter;

import java.util.Map;

/**
 * 礼品券兑换: the gift card's number is exchanged for its gift coupon (giftCertificate); the answer's
 * message and the coupon's serial number are shown.
 */
public class CouponGiftActivity extends FNBaseActivity implements View.OnClickListener {

    /**
     * The card number field: it is read and trimmed at each exchange and emptied after a
     * successful one.
     */
    private EditText cardNoEdit;
    /**
     * Shows the last successful exchange's message and serial number, and keeps them until the
     * next success.
     */
    private TextView resultText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon_gift;
    }

    @Override
    protected void initViews() {
        super.initViews();
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.setTitle("礼品券兑换");
        TextView leftButton = navigationBar.getLeftButton();
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        cardNoEdit = (EditText) findViewById(R.id.et_gift_card_no);
        resultText = (TextView) findViewById(R.id.tv_gift_result);
        Button exchangeButton = (Button) findViewById(R.id.btn_gift_exchange);
        exchangeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; any other id does nothing.
        switch (v.getId()) {
            case R.id.left_tv:
                back();
                break;
            case R.id.btn_gift_exchange:
                exchange(cardNoEdit.getText().toString().trim());
                break;
            default:
                break;
        }
    }

    private void exchange(String cardNo) {
        // The caller has already trimmed the number, so a field of only spaces also gets the
        // empty-number toast and no request is sent.
        if (cardNo.length() == 0) {
            ToastManager.getInstance().showShort(this, getString(R.string.rtfn_recharge_toast_recharge_no_not_empty));
            return;
        }
        RequestParamsBuilder builder = new RequestParamsBuilder();
        Map params = builder.getRequestParams();
        Map body = builder.getBodyParams();
        body.put("cardNo", cardNo);
        // The body map is nested under the key "body" of the request map, and that whole map is
        // turned into JSON and passed to buildSignedParams. For example, card number ABC becomes a
        // body entry cardNo: ABC inside the full parameters.
        params.put("body", body);
        ProgressDialogUtils.showLoading(this);
        new GiftCertificateRequest(builder.buildSignedParams(JsonConverter.getInstance().toJson(params)), new RequestCallback() {
            @Override
            public void onSuccess(int requestCode, ApiResponse response, boolean isFromCache, String city) {
                // The dialog is dismissed before the finishing check, so it closes even when the
                // screen is ending.
                ProgressDialogUtils.dismiss();
                // A finishing screen, or an error response handled by the base activity, stops
                // here and leaves the field and the result text as they were.
                if (isFinishing() || handleResponseError(requestCode, response)) {
                    return;
                }
                NetCouponGiftAdd added = (NetCouponGiftAdd) response.getBody();
                if (added != null) {
                    // The message and the serial number go on two lines. A null body changes
                    // nothing on screen and keeps the typed number.
                    resultText.setText(added.msg + "\n" + added.voucherseqnum);
                    cardNoEdit.setText("");
                }
            }

            @Override
            public void onError(int requestCode, int errorCode, String msg, String city) {
                ProgressDialogUtils.dismiss();
                if (!isFinishing()) {
                    // The toast appears only while the screen is still open.
                    ToastManager.getInstance().showShort(CouponGiftActivity.this, msg);
                }
            }
        }).createSimpleRequest(false, false);
    }
}
