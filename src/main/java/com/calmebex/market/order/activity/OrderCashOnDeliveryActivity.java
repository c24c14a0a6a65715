/*
 * Shows a confirmation page after an order is submitted, filled from the OrderAdminInfo and
 * SkipType passed in the intent. initView binds the order fields and loads the order's notice HTML
 * into a WebView, whose link taps go through onUrlClick to NormalWebActivity. It also picks a
 * payment label by comparing the pay code with PayCode values. Without order info only the button
 * text is set, and the button is disabled. onResume sends a page track event.
 */
package com.calmebex.market.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.calmebex.market.R;
import com.calmebex.market.account.activity.NormalWebActivity;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.order.bean.OrderAdminInfo;
import com.calmebex.market.order.bean.SkipType;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.unused.activity.CalmebexActivityWithBack;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.ViewSetupUtils;
import com.wellavia.datamodel.valuebean.type.order.PayCode;
import com.sufficientlysecure.htmltextview.HtmlTextView;

public class OrderCashOnDeliveryActivity extends CalmebexActivityWithBack implements
        HtmlTextView.ICallback {

    /**
     * Decides where the main button leads; null gives the default label and the home page.
     */
    SkipType skipType;
    /**
     * Read from the "OrderResoponIfno" extra; when it is null no order fields are filled and no
     * click listeners are attached.
     */
    OrderAdminInfo orderInfo;
    private FrameLayout orderDetailLayout;
    private TextView orderIdView;
    private TextView commodityCountView;
    private TextView consumeTotalView;
    private TextView huntPointView;
    private TextView paymentView;
    private Button shoppingButton;
    private WebView proofWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageId = "29";
        setContentView(R.layout.activity_pay_ondeliver_submit_ok);
        ViewSetupUtils.setupRootView((FrameLayout) findViewById(R.id.fl_root), this);
        skipType = (SkipType) getIntent().getSerializableExtra("skip_type");
        orderInfo = (OrderAdminInfo) getIntent().getSerializableExtra("OrderResoponIfno");
        setupTitle();
        initView();
    }

    private void setupTitle() {
        setTitle(getString(R.string.order_submit_success));
        getRedLine().setBackgroundColor(getResources().getColor(R.color.sep_line_color));
    }

    private void initView() {
        shoppingButton = (Button) findViewById(R.id.go_shopping);
        orderDetailLayout = (FrameLayout) findViewById(R.id.fl_order_detail);
        orderIdView = (TextView) findViewById(R.id.order_id);
        commodityCountView = (TextView) findViewById(R.id.commodity_count);
        consumeTotalView = (TextView) findViewById(R.id.consume_total);
        huntPointView = (TextView) findViewById(R.id.hunt_point);
        paymentView = (TextView) findViewById(R.id.payment);

        // Displays the order's notice HTML; its links are handled by NoticeWebViewClient.
        proofWebView = (WebView) findViewById(R.id.cheat_proof_bottom);
        proofWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = proofWebView.getSettings();
        webSettings.setDefaultFontSize(14);
        webSettings.setBuiltInZoomControls(false);
        proofWebView.setWebViewClient(new NoticeWebViewClient(this));
        // skipType's description labels the button, with a fixed default label when none was
        // passed.
        shoppingButton.setText(skipType == null ? "去逛逛" : skipType.getDesc());
        if (orderInfo == null) {
            // Without order info no listeners are set, so both the button and the detail area stay
            // inert.
            shoppingButton.setEnabled(false);
        } else {
            shoppingButton.setEnabled(true);
            this.orderDetailLayout.setOnClickListener(new OrderDetailClickListener(this));
            this.shoppingButton.setOnClickListener(new GoShoppingClickListener(this));

            if (!StringUtils.isEmpty(orderInfo.getNotice_msg())) {
                proofWebView.setVisibility(View.VISIBLE);
                // Converts full-width characters to half-width, then loads the text as UTF-8 HTML
                // with an empty base URL and an empty history URL.
                proofWebView.loadDataWithBaseURL("",
                        StringUtils.fullWidthToHalfWidth(orderInfo.getNotice_msg()),
                        "text/html", "UTF-8", "");
            } else {
                proofWebView.setVisibility(View.GONE);
            }

            this.orderIdView.setText(orderInfo.getOrderId());
            this.commodityCountView.setText(Html.fromHtml(String.format(
                    this.getString(R.string.order_on_delivery_commodity_count),
                    orderInfo.getCount())));
            this.consumeTotalView.setText(Html.fromHtml(String.format(
                    this.getString(R.string.order_on_delivery_consume_total),
                    orderInfo.getTotal_pay(),
                    orderInfo.getShipFree()))); // 这里显示的是运费
            // The points row is hidden when gain_score is null, empty or "0".
            if (orderInfo.getGain_score() == null || "".equals(orderInfo.getGain_score()) || "0".equals(orderInfo.getGain_score())) {
                findViewById(R.id.ll_hunt_point).setVisibility(View.GONE);
            } else {
                this.huntPointView.setText(Html.fromHtml(String.format(
                        this.getString(R.string.order_on_delivery_hunt_point),
                        orderInfo.getGain_score())));
            }

            // Pay codes are checked before the total, so a known pay code labels the order even
            // when total pay is zero. An unmatched code with total "0.00" shows pay_nothing; with
            // "5.00" it shows unsupport_pay_type.
            if (orderInfo.getPay_code() == PayCode.PAY_HUODAOFUKUAN.getValue()) {
                paymentView.setText(R.string.balance_cash_on_delivery);
            } else if (orderInfo.getPay_code() == PayCode.PAY_ALIPAY.getValue()) {
                paymentView.setText(R.string.alipay);
            } else if (orderInfo.getPay_code() == PayCode.PAY_ALIPAY_INTERNATIONAL.getValue()) {
                paymentView.setText(R.string.alipay_international);
            } else if (orderInfo.getPay_code() == PayCode.PAY_CASHCARD.getValue()
                    || orderInfo.getPay_code() == PayCode.PAY_GOUWUJIN.getValue()
                    || orderInfo.getPay_code() == PayCode.PAY_YOUHUIQUAN.getValue()) {
                paymentView.setText(R.string.pay_by_cashcard);
            } else if (Utils.parseDoubleSafe(orderInfo.getTotal_pay()) < 0.01) {
                paymentView.setText(R.string.pay_nothing);
            } else {
                paymentView.setText(R.string.unsupport_pay_type);
            }
        }
    }

    @Override
    public void onUrlClick(int type, String loadingUrl) {
        // Only URLs that pass isWebUrl open in NormalWebActivity; any other URL is ignored.
        if (isWebUrl(loadingUrl)) {
            Intent intent = new Intent(OrderCashOnDeliveryActivity.this, NormalWebActivity.class);
            intent.putExtra("Url", loadingUrl);
            intent.putExtra("Type", 7);
            startActivity(intent);
        }
    }

    final boolean isWebUrl(String url) {
        return StringUtils.isEmpty(url) ? false : url.matches("[a-zA-Z]+://[^\\s]*");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records a page track event on every resume, including returns from other screens.
        Track track = new Track(1);
        track.setPage_id("29").setPage_col("5039").setTrack_type("1").setEntry_method("1");
        TrackUtils.onTrack(track);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /** Links in the notice open as onUrlClick says. */
    static class NoticeWebViewClient extends WebViewClient {
        private final OrderCashOnDeliveryActivity activity;

        NoticeWebViewClient(OrderCashOnDeliveryActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            activity.onUrlClick(0, url);
            return true;
        }
    }

    /** 查看订单详情 */
    static class OrderDetailClickListener implements View.OnClickListener {
        private final OrderCashOnDeliveryActivity activity;

        OrderDetailClickListener(OrderCashOnDeliveryActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            OrderDetailActivity.startWithOrder(activity, activity.orderInfo.getOrderId());
        }
    }

    /** The button goes where skipType says: the cart, the order detail, or else the home page. */
    static class GoShoppingClickListener implements View.OnClickListener {
        private final OrderCashOnDeliveryActivity activity;

        GoShoppingClickListener(OrderCashOnDeliveryActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            if (activity.skipType == SkipType.SHOP_CART) {
                MainActivity.startCart(activity);
            } else if (activity.skipType == SkipType.ORDER_DETAIL) {
                OrderDetailActivity.startWithOrder(activity, activity.orderInfo.getOrderId());
            } else {
                MainActivity.startHome(activity);
            }
            activity.finish();
        }
    }
}
