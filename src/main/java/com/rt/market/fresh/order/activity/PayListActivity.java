/*
 * Shows the payment methods available for an order, lets the user pick one and hands the choice
 * back to the calling screen as the activity result. parseIntent fills the order, store, address,
 * amount and preselected-code fields from the intent; initTitleBar and initView then build the
 * title menu and bottom bar according to hideBottom, and initData starts loadPage. The request's
 * callback passes the returned FMNetPayment to showPaymentData, which builds the adapter and the
 * total price. A tap in the adapter reaches onPaymentSelected, which returns the chosen
 * PaymentInfo through finishWithPayment. selectedPayCode is the state shared along this path.
 */
package com.rt.market.fresh.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rt.fresh.payment.factory.PaymentCode;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;
import com.rt.market.fresh.common.view.price.PriceFormatter;
import com.rt.market.fresh.order.adapter.PaymentTypeAdapter;
import com.rt.market.fresh.order.bean.FMNetPayment;
import com.rt.market.fresh.order.bean.PaymentInfo;
import com.rt.market.fresh.order.checkout.OrderPaymentManager;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import lib.core.bean.TitleBar;
import lib.core.request.RequestCallback;
import lib.core.util.StringUtils2;
import lib.res.R;

public abstract class PayListActivity extends PaymentBaseActivity implements PaymentTypeAdapter.OnPaymentSelectedListener {
    /**
     * Intent extra keys; those read in parseIntent fill the fields below, and PAYMENT is the key
     * under which finishWithPayment returns the chosen PaymentInfo.
     */
    protected static final String ORDER_ID = "order_id";
    protected static final String STORE_ID = "store_id";
    protected static final String SELECTED_PAY_CODE = "selected_pay_code";
    protected static final String HIDE_BOTTOM = "hide_bottom";
    /**
     * 已选择的支付方式
     */
    protected static final String PAYMENT = "payment";
    /**
     * 创建订单数据
     */
    protected static final String CREATE_ORDER_DATA = "create_order_data";
    protected static final String ADDR_ID = "addr_id";
    //应付总金额
    protected static final String REAL_PAY = "real_pay";
    /**
     * Column positions sent with the page-exposure track in initView: POSITION_HIDDEN when the
     * bottom bar is gone, POSITION_SHOWN when it is visible.
     */
    protected static final String POSITION_HIDDEN = "1";
    protected static final String POSITION_SHOWN = "2";
    protected String orderId;
    /**
     * 创建订单数据
     */
    protected String createOrderData;
    private String storeId;
    /**
     * Starts from the intent extra, is reset to UNKNOWN by showPaymentData when the loaded list
     * has no usable match, and is overwritten by onPaymentSelected.
     */
    protected int selectedPayCode;

    private PaymentTypeAdapter paymentAdapter;
    private RecyclerView paymentListView;
    private TextView totalPriceView;
    private String addrId;
    private String realPay;

    /**
     * When true, both the bottom bar and the title-bar pay entry are left out; it defaults to
     * false, so both show unless the caller asks otherwise.
     */
    private boolean hideBottom = false;
    private PriceFormatter priceTextHelper;

    @Override
    protected void parseIntent(Bundle savedInstanceState, Intent intent) {
        super.parseIntent(savedInstanceState, intent);
        storeId = intent.getStringExtra(STORE_ID);
        addrId = intent.getStringExtra(ADDR_ID);
        orderId = intent.getStringExtra(ORDER_ID);
        realPay = intent.getStringExtra(REAL_PAY);
        // Falls back to PaymentCode.UNKNOWN when the caller sends no preselected method.
        selectedPayCode = intent.getIntExtra(SELECTED_PAY_CODE, PaymentCode.UNKNOWN.getValue());

        hideBottom = intent.getBooleanExtra(HIDE_BOTTOM, false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_list;
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitle(R.string.pay_list_title);
        // Relies on parseIntent having already set hideBottom; when it is true the menu is never
        // inflated, so the title bar has no pay entry.
        if (!hideBottom) {
            titleBar.inflateMenu(R.menu.menu_more);
            MenuItem toPayMenu = titleBar.getMenu().findItem(R.id.moreBtn);
            toPayMenu.setTitle(R.string.pay_list_to_pay);
            toPayMenu.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    onToPay();

                    Track track = new Track();
                    // Click track for the title-bar pay entry; position 2 tells it apart from the
                    // bottom button, which sends 1.
                    track.setPage_id("19").setPage_col("100116").setTrack_type("2").setCol_position("2");
                    TrackReporter.send(track);
                    // Returning false leaves the click unconsumed, so normal menu handling still
                    // runs after onToPay.
                    return false;
                }
            });
        }
    }

    @Override
    protected void initView() {
        super.initView();
        paymentListView = (RecyclerView) findViewById(R.id.lv_pay_list);
        paymentListView.setLayoutManager(new LinearLayoutManager(this));
        totalPriceView = (TextView) findViewById(R.id.tv_sum);

        LinearLayout bottomView = (LinearLayout) findViewById(R.id.v_pay_bottom);
        TextView toPayBtn = (TextView) findViewById(R.id.tv_submit);
        toPayBtn.setText(R.string.pay_list_to_pay);
        // The listener is attached even when the bar is hidden further down; in that case the
        // button is simply not reachable.
        toPayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onToPay();

                Track track = new Track();
                track.setPage_id("19").setPage_col("100116").setTrack_type("2").setCol_position("1");
                TrackReporter.send(track);
            }
        });
        String position;
        if (hideBottom) {
            bottomView.setVisibility(View.GONE);
            position = POSITION_HIDDEN;
        } else {
            bottomView.setVisibility(View.VISIBLE);
            position = POSITION_SHOWN;
        }

        // Exposure track sent once each time the view is built, carrying whether the bottom bar is
        // shown.
        Track track = new Track();
        track.setPage_id("19").setPage_col("100113").setTrack_type("1").setCol_position(position);
        TrackReporter.send(track);
    }

    @Override
    protected void initData() {
        super.initData();
        // The screen starts empty; the list and total appear only after loadPage's request
        // succeeds.
        loadPage();
    }

    /**
     * Shared hook for both pay entries; it does nothing here, so a subclass must override it for
     * either entry to act.
     */
    protected void onToPay() {

    }

    @Override
    public void onPaymentSelected(PaymentInfo paymentInfo) {
        // The code is stored even before the list has loaded, but the adapter update and finishing
        // with the result happen only once showPaymentData has created the adapter.
        selectedPayCode = paymentInfo.pay_code;
        if (null != paymentAdapter) {
            paymentAdapter.setSelectedPayCode(paymentInfo.pay_code);
            finishWithPayment(paymentInfo);
        }

        // One click track per known method; any other code sends no track.
        if (paymentInfo.pay_code == PaymentCode.PAY_CODE_ALI.getValue()) {
            Track track = new Track();
            track.setPage_id("19").setPage_col("100115").setTrack_type("2");
            TrackReporter.send(track);
        } else if (paymentInfo.pay_code == PaymentCode.PAY_CODE_WECHAT.getValue()) {
            Track track = new Track();
            track.setPage_id("19").setPage_col("100114").setTrack_type("2");
            TrackReporter.send(track);
        } else if (paymentInfo.pay_code == PaymentCode.PAY_CODE_UNION.getValue()) {
            Track track = new Track();
            track.setPage_id("19").setPage_col("106026").setTrack_type("2");
            TrackReporter.send(track);
        }
    }

    private void loadPage() {
        // All fetch parameters come from fields set in parseIntent; the callback below drives the
        // loading dialog and the display.
        OrderPaymentManager.getInstance().requestAccountPayment(storeId, createOrderData, addrId, realPay, orderId, new RequestCallback() {
            @Override
            public void onSucceed(int what, Object result) {
                FMNetPayment paymentNetData = (FMNetPayment) result;
                onPaymentLoaded(what, paymentNetData);
            }

            @Override
            public void onRequestStart(int what) {
                super.onRequestStart(what);
                // The dialog shown when the request starts is dismissed in onResponseFinish, so it
                // closes whether or not the request succeeds.
                LoadingDialogManager.getInstance().show(PayListActivity.this, 0);
            }

            @Override
            public void onResponseFinish(int what) {
                super.onResponseFinish(what);
                LoadingDialogManager.getInstance().dismissForActivity(PayListActivity.this, true);
            }

            // Runs the base onSucceed with the result, then fills the screen only when a non-null
            // payment came back.
            public void onPaymentLoaded(int caller, FMNetPayment payment) {
                super.onSucceed(caller, payment);
                if (null != payment) {
                    showPaymentData(payment);
                }
            }
        });
    }

    private void showPaymentData(final FMNetPayment payment) {
        if (null != payment && !StringUtils2.isEmpty(payment.paymentList)) {
            boolean selectedPayCodeExist = false;
            for (PaymentInfo info : payment.paymentList) {
                // A preselected method counts only if its code appears in the list and that
                // entry's desc is empty; for example, a matching entry whose desc has text leaves
                // the flag false, and the selection falls back to UNKNOWN.
                if (selectedPayCode == info.pay_code && StringUtils2.isEmpty(info.desc)) {
                    selectedPayCodeExist = true;
                }
            }
            selectedPayCode = selectedPayCodeExist ? selectedPayCode : PaymentCode.UNKNOWN.getValue();
        }
        // Passing this activity as the listener is what routes taps in the list to
        // onPaymentSelected.
        paymentAdapter = new PaymentTypeAdapter(this, payment.paymentList, selectedPayCode, this);
        paymentListView.setAdapter(paymentAdapter);
        if (!StringUtils2.isEmpty(payment.total_price)) {
            priceTextHelper = new PriceFormatter(this);
            // The text is first built as the yen sign, a space and total_price, using arguments 3
            // and 2.
            totalPriceView.setText(priceTextHelper.buildPriceSpannable(priceTextHelper.getYenSign() + " " + payment.total_price, 0xffc7063b, 3, 2));
            // The width check waits for the pre-draw pass, because the view's measured width is
            // not known until layout has run.
            totalPriceView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removed first, so the check runs only once; otherwise each setText below
                    // would lead to another redraw and another check.
                    totalPriceView.getViewTreeObserver().removeOnPreDrawListener(this);
                    // Tries the width measured with argument 3, then 4, then 5, and keeps the
                    // first that fits the view's measured width; if none fits, 6 is used without
                    // measuring. For example, if 3 is too wide but 4 fits, the text is rebuilt
                    // with 4.
                    int w = priceTextHelper.measureTextWidth(totalPriceView, 3, 2);
                    int maxWidth = totalPriceView.getMeasuredWidth();
                    if (w > maxWidth) {
                        w = priceTextHelper.measureTextWidth(totalPriceView, 4, 2);
                        if (w > maxWidth) {
                            w = priceTextHelper.measureTextWidth(totalPriceView, 5, 2);
                            if (w > maxWidth) {
                                totalPriceView.setText(priceTextHelper.buildPriceSpannable(priceTextHelper.getYenSign() + " " + payment.total_price, 0xffc7063b, 6, 2));
                            } else {
                                totalPriceView.setText(priceTextHelper.buildPriceSpannable(priceTextHelper.getYenSign() + " " + payment.total_price, 0xffc7063b, 5, 2));
                            }
                        } else {
                            totalPriceView.setText(priceTextHelper.buildPriceSpannable(priceTextHelper.getYenSign() + " " + payment.total_price, 0xffc7063b, 4, 2));
                        }
                    } else {
                        totalPriceView.setText(priceTextHelper.buildPriceSpannable(priceTextHelper.getYenSign() + " " + payment.total_price, 0xffc7063b, 3, 2));
                    }
                    // Returning true lets this frame draw with the text just set.
                    return true;
                }
            });
        }
    }

    /**
     * Returns the chosen PaymentInfo under the PAYMENT key with RESULT_OK and closes the screen,
     * so the caller reads the choice in its result handling.
     */
    protected void finishWithPayment(PaymentInfo paymentInfo) {
        Intent intent = new Intent();
        intent.putExtra(PAYMENT, paymentInfo);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
