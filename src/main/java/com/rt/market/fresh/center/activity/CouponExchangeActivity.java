/*
 * Lets the user type a coupon code and redeem it. The exchange button is enabled only while the
 * input holds text, and a tap sends the code with the session phone number to the
 * cardValidateOrRechargeCard API. A non-null success response opens a non-cancelable dialog
 * describing the voucher, with buttons to go home, go to the coupon list, or close and clear the
 * input. Showing that dialog sets the exchanged flag, which makes back() reopen CouponActivity
 * after the base back handling. A loading dialog covers the request from start to finish, and
 * failures show the server message in a toast.
 */
package com.rt.market.fresh.center.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rt.market.fresh.application.ApiEnvironment;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.application.AppStateManager;
import com.rt.market.fresh.application.ImageLoader;
import com.rt.market.fresh.base.FMBaseAccountActivity;
import com.rt.market.fresh.center.bean.ExchangeCouponResponse;
import com.rt.market.fresh.common.view.ClearEditText;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;
import com.rt.market.fresh.common.view.price.PriceFormatter;
import com.rt.market.fresh.home.activity.MainActivity;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import lib.core.bean.TitleBar;
import lib.core.request.SimpleHttpListener;
import lib.core.util.StringUtils2;
import lib.core.util.ToastUtil;
import lib.res.R;

/**
 * 兑换优惠券
 */
public class CouponExchangeActivity extends FMBaseAccountActivity {

    public ClearEditText codeInput;
    public TextView exchangeButton;

    /**
     * Holds the most recently built result dialog; each successful exchange replaces it with a new
     * one.
     */
    MaterialDialog dialog = null;

    /**
     * Set true by the first successful exchange and never reset here, so closing the dialog and
     * leaving still reopens the coupon list.
     */
    private boolean exchanged = false;

    /**
     * Only afterTextChanged acts, re-evaluating the button state once each edit is complete.
     */
    private class ExchangeTextWatcher implements ClearEditText.TextChangeListener {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateButtonState();
        }
    }


    public static void start(Context context) {
        context.startActivity(new Intent(context, CouponExchangeActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon_exchange;
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        titleBar.setTitle(getString(R.string.exchange_coupon_title));
    }

    @Override
    protected void initView() {
        super.initView();
        codeInput = (ClearEditText) findViewById(R.id.edt_coupon_code);
        exchangeButton = (TextView) findViewById(R.id.tv_exchange);
        // The button keeps its layout-defined enabled state until the first edit triggers
        // updateButtonState.
        codeInput.setOnTextWatcher(new ExchangeTextWatcher());

        exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestExchange();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        Track track = new Track();
        track.setPage_id("58")
                .setTrack_type("1")
                .setPage_col("106005");
        TrackReporter.send(track);
    }


    /**
     * Builds a transparent, non-cancelable dialog from the custom layout, so it can be left only
     * through its own buttons.
     */
    public void showDialog(ExchangeCouponResponse response) {
        exchanged = true;
        dialog = new MaterialDialog.Builder(this)
                .cancelable(false).customView(R.layout.exchange_layout_coupon, false)
                .backgroundColor(getResources().getColor(android.R.color.transparent))
                .dividerColor(getResources().getColor(android.R.color.transparent)).build();
        float density = getResources().getDisplayMetrics().density;
        dialog.getWindow().setDimAmount(0.5f);
        dialog.getWindow().setWindowAnimations(R.style.HomeFloatingDialogAnimation);
        // Converts 325 x 380 dp to pixels and rounds to nearest. At density 1.5 this gives 487.5 +
        // 0.5 = 488 and 570 + 0.5 truncated to 570.
        dialog.getWindow().setLayout((int) (325 * density + 0.5f), (int) (380 * density + 0.5f));
        dialog.show();
        fillDialog(dialog, response);
    }

    /**
     * Fills the custom view from the response and wires its three buttons; each button dismisses
     * the dialog. Returns the root layout.
     */
    public View fillDialog(final MaterialDialog dialog, final ExchangeCouponResponse response) {
        RelativeLayout rootLayout = (RelativeLayout) dialog.getCustomView();

        TextView tvTip = (TextView) rootLayout.findViewById(R.id.tv_tip);
        TextView tvPrice = (TextView) rootLayout.findViewById(R.id.tv_price);
        TextView tvPriceLimit = (TextView) rootLayout.findViewById(R.id
                .tv_price_limit);
        TextView tvLimit = (TextView) rootLayout.findViewById(R.id.tv_limit);
        TextView tvTime = (TextView) rootLayout.findViewById(R.id.tv_time);

        tvTip.setText(response.noticeMsg);

        // With no voucher, only the notice text is set, and the price, threshold, description and
        // time views keep their layout content.
        if (!StringUtils2.isNull(response.voucher)) {
            PriceFormatter priceFormatter = new PriceFormatter(this);
            CharSequence formatPrice;
            // The shown price is the yen sign followed by the discount string as the response
            // gives it.
            formatPrice = priceFormatter.buildPriceSpannable(priceFormatter.getYenSign() + response.voucher.discount,
                    -2685365,
                    0, 2);
            tvPrice.setText(formatPrice);
            tvPriceLimit.setText(response.voucher.doorsillDesc);
            tvLimit.setText(response.voucher.activityDesc);
            // validTime is parsed as HTML, so markup in it renders styled instead of as literal
            // tags.
            tvTime.setText(Html.fromHtml(response.voucher.validTime));
        }


        rootLayout.findViewById(R.id.btn_go_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing this activity after opening the home tab keeps it off the back stack.
                MainActivity.startHomeTab(CouponExchangeActivity.this);
                CouponExchangeActivity.this.finish();
                dialog.dismiss();
            }
        });
        rootLayout.findViewById(R.id.btn_go_coupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Makes the same call back() makes before reopening the coupon list.
                AppStateManager.getInstance().observeCouponListFinish();
                dialog.dismiss();
                CouponActivity.start(CouponExchangeActivity.this);
                CouponExchangeActivity.this.finish();
            }
        });
        rootLayout.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Clears the code but leaves exchanged set, so another code can be entered on the
                // same screen.
                codeInput.setText("");
            }
        });

        return rootLayout;
    }


    private void updateButtonState() {


        // Any non-empty text enables the button, including whitespace only, since the text is
        // checked untrimmed.
        if (!StringUtils2.isEmpty(codeInput.getText().toString())) {
            exchangeButton.setEnabled(true);
        } else {
            exchangeButton.setEnabled(false);
        }
    }

    private void requestExchange() {

        ArrayMap<String, Object> params = new ArrayMap<>();
        // The typed code goes out unmodified as voucherId, together with the phone number held in
        // AppSession.
        params.put("activity", "1");
        params.put("voucherId", codeInput.getText().toString());
        params.put("phone", AppSession.getInstance().getPhone());

        ImageLoader.ImageLoadRequest request = new ImageLoader.ImageLoadRequest(ApiEnvironment
                .getInstance().wirelessAPI.cardValidateOrRechargeCard);
        request.setResponseClass(ExchangeCouponResponse.class);
        request.setParams(params);
        request.setListener(new SimpleHttpListener() {

            @Override
            public void onSucceed(int what, Object httpResp) {
                // The cast relies on setResponseClass above having made the response an
                // ExchangeCouponResponse.
                handleResponse(what, (ExchangeCouponResponse) httpResp);
            }

            @Override
            public void onRequestStart(int what) {
                super.onRequestStart(what);
                LoadingDialogManager.getInstance().show(CouponExchangeActivity.this, 0);
            }

            public void handleResponse(int what, ExchangeCouponResponse response) {
                // The base success handling runs here rather than in onSucceed, before the null
                // check on the response.
                super.onSucceed(what, response);
                if (!StringUtils2.isNull(response)) {
                    CouponExchangeActivity.this.showDialog(response);
                }
            }

            @Override
            public void onResponseFinish(int what) {
                super.onResponseFinish(what);
                // Runs after success and failure alike, so the loading dialog opened in
                // onRequestStart is dismissed either way.
                LoadingDialogManager.getInstance().dismissForActivity(CouponExchangeActivity.this, false);
            }

            @Override
            public void onFailed(int what, int errorCode, String msg) {
                super.onFailed(what, errorCode, msg);
                ToastUtil.showLongToast(msg);
            }
        });
        request.build().execute();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            onUserInteraction();
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    public void back() {
        super.back();
        if (exchanged) {
            AppStateManager.getInstance().observeCouponListFinish();
            CouponActivity.start(this);
        }
    }
}
