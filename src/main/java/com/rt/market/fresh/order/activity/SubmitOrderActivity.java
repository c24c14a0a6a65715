/*
 * Drives the order-confirmation screen. It fetches a priced order preview from
 * OrderRequestManager, shows it through SubmitOrderAdapter2 with a floating address bar and a
 * total, and passes a CreateOrderBean to the inherited submitOrder when the submit button is
 * pressed. Each change the user makes is stored in fields or in the inherited SubmitOrderBean and
 * sent again through requestSubmit(true); this covers address, coupon, payment method, balance,
 * delivery time and accepting changed goods. A successful result lands in bindSubmitData and
 * becomes submitData, which then feeds the button state, the total, the address bar and
 * buildCreateOrderBean. Server error codes and child-screen results go to the overridden exception
 * hooks, whose dialogs refresh, stay or leave the page, and a payment-finished event from
 * EventBus2 closes the screen on its next resume.
 */
package com.rt.market.fresh.order.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rt.fresh.payment.factory.PaymentCode;
import com.rt.market.fresh.account.activity.BindPhoneActivity;
import com.rt.market.fresh.account.activity.SetPayPwdActivity;
import com.rt.market.fresh.address.activity.AddAddressActivity;
import com.rt.market.fresh.address.activity.SubmitOrderAddressListActivity;
import com.rt.market.fresh.address.bean.AddressInfo;
import com.rt.market.fresh.center.bean.SettingBean;
import com.rt.market.fresh.common.AppSession;
import com.rt.market.fresh.common.CommonBean;
import com.rt.market.fresh.common.view.loading.LoadingDialogManager;
import com.rt.market.fresh.common.view.price.PriceFormatter;
import com.rt.market.fresh.order.adapter.ExceptionGoodsAdapter;
import com.rt.market.fresh.order.adapter.submitorder.SubmitOrderAdapter2;
import com.rt.market.fresh.order.adapter.submitorder.row.SubmitAddressRow;
import com.rt.market.fresh.order.adapter.submitorder.row.SubmitTimeRow;
import com.rt.market.fresh.order.bean.CreateOrderBean;
import com.rt.market.fresh.order.bean.ExpectedTimeData;
import com.rt.market.fresh.order.bean.FMNetSubmit;
import com.rt.market.fresh.order.bean.PaymentInfo;
import com.rt.market.fresh.order.bean.SubmitAmount;
import com.rt.market.fresh.order.bean.SubmitDeliveryTime;
import com.rt.market.fresh.order.bean.SubmitExceptionInfo;
import com.rt.market.fresh.order.bean.SubmitOrderBean;
import com.rt.market.fresh.order.checkout.OrderRequestManager;
import com.rt.market.fresh.track.TrackReporter;
import com.rt.market.fresh.track.bean.Track;

import java.util.ArrayList;

import lib.core.bean.TitleBar;
import lib.core.request.RequestCallback;
import lib.core.util.StringUtils2;
import lib.core.util.ToastUtil;
import lib.core.runtime.EventBus2;
import lib.res.R;

/**
 * 提交订单
 */
public class SubmitOrderActivity extends PaymentBaseActivity implements View.OnClickListener {

    /**
     * Request codes for child screens, kept distinct so onActivityResult can tell which result
     * arrived. REQUEST_EXCEPTION is also used for the payment list opened from checkOrderValid,
     * whose result carries a "dialog" extra naming which handler to run.
     */
    private static final int REQUEST_PAYMENT = 0; //支付方式
    private static final int REQUEST_COUPON = 1; //优惠券
    private static final int REQUEST_ADD_ADDRESS = 2; //添加地址
    private static final int REQUEST_SELECT_ADDRESS = 3; //选择地址
    private static final int REQUEST_EXCEPTION = 4; //异常
    private static final int REQUEST_SET_PASSWORD = 5; //设置支付密码

    private ListView listView; //订单列表
    private SubmitOrderAdapter2 orderAdapter; //订单页适配器
    private PriceFormatter priceSpanHelper; //价格处理

    private TextView addressTextView; //地址栏
    private TextView totalTextView; //总价
    private TextView submitTextView; //提交

    /**
     * Filled from the coupon screen's result and overwritten by the server's coupon list on each
     * successful refresh that returns one. Both bean builders send it as vouchers.
     */
    private ArrayList<String> selectedVouchers; //选择的代金券Id
    /**
     * Null until setExpectedTimeData is called, and cleared again by onExpectedTimeInvalid. While
     * it is null, neither builder sets delivery_time.
     */
    private ExpectedTimeData expectedTimeData; //选择的时间
    /**
     * The last successful preview, null until the first request succeeds. back() uses that null to
     * skip the leave-confirmation, and showTotalPrice uses it to keep submit disabled.
     */
    private FMNetSubmit submitData; //提交数据

    /**
     * Set by the event-bus callback and read in onResume, so the screen closes on the first resume
     * after the event rather than inside the callback itself.
     */
    private boolean paymentFinished = false; //支付是否结束
    /**
     * Held so onDestroy can unregister the same instance that initData registered.
     */
    private CommonBean paymentFinishBean;
    /**
     * Starts at "0" and becomes "1" only after a coupon selection returns. Nothing in this class
     * sets it back, so every later refresh sends "1".
     */
    private String revokeDefaultVoucher = "0"; //是否重置默认代金券
    /**
     * Set to "1" when the user chooses to submit despite changed goods, and reset to "0" by
     * bindSubmitData. It therefore stays "1" only until a refresh succeeds.
     */
    private String isRemoveChanged = "0"; //是否是商品变化提交

    /**
     * Starts the screen without extras; the first request's parameters come from the inherited
     * getSubmitOrderBean().
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SubmitOrderActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_submit_order;
    }

    @Override
    protected void setupTitleBar(TitleBar titleBar) {
        super.setupTitleBar(titleBar);
        titleBar.setTitle(R.string.submit_order_title);
    }

    @Override
    protected void initView() {
        super.initView();

        // 埋点
        Track track = new Track();
        track.setPage_id("16")
                .setPage_col("100095")
                .setTrack_type("1");
        TrackReporter.send(track);

        listView = (ListView) findViewById(R.id.lv_submit);

        addressTextView = (TextView) findViewById(R.id.tv_flood_address);//地址
        totalTextView = (TextView) findViewById(R.id.tv_sum); //总价
        submitTextView = (TextView) findViewById(R.id.tv_submit); //提交
        submitTextView.setOnClickListener(this);
        // Stays disabled until showTotalPrice runs with a loaded preview, so nothing can be
        // submitted before submitData exists.
        submitTextView.setEnabled(false);

        View footerView = LayoutInflater.from(this).inflate(
                R.layout.view_submit_footer, null);// footerview用作填充list底部
        // The footer is added here, before initOrderAdapter later calls setAdapter on this list.
        listView.addFooterView(footerView);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Hidden while the list shows its first item or is empty, and shown once scrolled
                // past it. Only VISIBLE and INVISIBLE are swapped; a bar that showAddress set to
                // GONE for an empty address stays gone while scrolling.
                if (firstVisibleItem <= 0 || totalItemCount <= 0) { //列表滚动到顶部
                    if (addressTextView.getVisibility() == View.VISIBLE) { //悬浮地址栏隐藏
                        addressTextView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (addressTextView.getVisibility() == View.INVISIBLE) { //悬浮地址栏显示
                        addressTextView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // The first load sends the inherited bean as it is. The listener is registered right after
        // and kept in paymentFinishBean for onDestroy.
        requestSubmit(false);
        //监听支付结束
        EventBus2.getInstance().register(paymentFinishBean = new CommonBean("PAYMENT_FINISH_TAG") {
            @Override
            public void onLoadFinish() {
                super.onLoadFinish();
                paymentFinished = true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: payment completes on another screen, the event sets the flag, and coming back
        // here closes this screen at once.
        if (paymentFinished) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the listener, an anonymous class holding this
        // activity, is no longer reached through the bus after destruction.
        EventBus2.getInstance().unregister(paymentFinishBean);
        super.onDestroy();
    }

    @Override
    protected void back() {
        // Without a loaded preview there is nothing to lose, so back leaves directly without
        // asking.
        if (submitData == null) {
            super.back();
            return;
        }
        //对话框
        new MaterialDialog.Builder(this)
                .content(R.string.submit_back_tip)
                .positiveText(R.string.submit_go_on)
                .negativeText(R.string.submit_go_back)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        // Calls the base back() directly, because calling this override again
                        // would only show the same dialog.
                        SubmitOrderActivity.super.back();
                    }
                }).show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_submit) { //提交

            //埋点
            Track track = new Track();
            track.setPage_id("16")
                    .setPage_col("100102")
                    .setTrack_type("2");
            TrackReporter.send(track);

            submitOrder();
        }
    }

    /**
     * 请求提交数据
     *
     * @param isModified 是否按当前选择重新构造请求参数
     */
    private void requestSubmit(boolean isModified) {
        SubmitOrderBean submitOrderBean;
        if (isModified) { //修改后刷新
            submitOrderBean = buildSubmitOrderBean();
        } else { //第一次进来
            submitOrderBean = getSubmitOrderBean();
        }
        // The loading dialog is shown in onRequestStart and dismissed in onResponseFinish; results
        // are handled in onSucceed and onFailed.
        OrderRequestManager.getInstance().requestSubmit(submitOrderBean, new RequestCallback<FMNetSubmit>() {

            @Override
            public void onRequestStart(int tag) {
                super.onRequestStart(tag);
                LoadingDialogManager.getInstance().show(SubmitOrderActivity.this, 0);
            }

            @Override
            public void onResponseFinish(int tag) {
                super.onResponseFinish(tag);
                LoadingDialogManager.getInstance().dismissForActivity(SubmitOrderActivity.this, true);
            }

            @Override
            public void onSucceed(int tag, FMNetSubmit result) {
                super.onSucceed(tag, result);
                // A null result on success is ignored, leaving the previous submitData and screen
                // untouched.
                if (result != null) {
                    bindSubmitData(result);
                }
            }

            @Override
            public void onFailed(int tag, int errorCode, String errorMessage, FMNetSubmit result) {
                super.onFailed(tag, errorCode, errorMessage, result);
                // Maps error codes to handlers. 20001 and 20002 go to showErrorDialogGoHome, and
                // four codes share onNormalException. 20101 reaches onCommodityChanged only when
                // the failed result carries exception_info. Any unlisted code just toasts the
                // message when it isn't null.
                switch (errorCode) {
                    case 20001:
                    case 20002:
                        //对话框
                        showErrorDialogGoHome(errorMessage);
                        break;
                    case 20006:
                    case 20007:
                    case 20103:
                    case 20107:
                        onNormalException(errorMessage);
                        break;
                    case 20101: //商品出现异常
                        if (result != null && result.exception_info != null) {
                            onCommodityChanged(result.exception_info);
                        }
                        break;
                    case 20111:
                        onOrderLimit(errorMessage);
                        break;
                    default:
                        if (errorMessage != null) {
                            ToastUtil.showShortToast(errorMessage);
                        }
                        break;
                }
            }
        });
    }

    /**
     * 绑定提交数据
     */
    private void bindSubmitData(FMNetSubmit fmNetSubmit) {
        //提交数据
        submitData = fmNetSubmit;
        // Copies the server-confirmed choices back into the inherited bean. buildSubmitOrderBean
        // later takes addrId and pay_code from it, so the next refresh starts from what the server
        // accepted.
        SubmitOrderBean bean = getSubmitOrderBean();
        if (submitData.consignee_info != null) {
            bean.addrId = submitData.consignee_info.addrId;
        }

        // Parts missing from amount leave the bean's earlier values as they were.
        if (submitData.amount != null) {
            if (submitData.amount.coupon != null) {
                // selectedVouchers is replaced here as well as in the bean, so a coupon list
                // returned by the server overrides what the coupon screen picked.
                selectedVouchers = submitData.amount.coupon.vouchers;
                bean.vouchers = selectedVouchers;
            }
            if (submitData.amount.account_balance != null) {
                bean.account_balance_used = submitData.amount.account_balance.account_balance_used;
            }
            if (submitData.amount.shopping_card != null) {
                bean.shopping_card_used = submitData.amount.shopping_card.shopping_card_used;
            }

        }
        //支付方式
        if (submitData.order_pay != null) {
            bean.pay_code = submitData.order_pay.pay_code;
        }
        //时间是否失效
        if (submitData.is_delivery_time_expire == 1) {
            onExpectedTimeInvalid(submitData.delivery_time_expire_desc);
        }

        // Clears the accept-changed-goods flag once a request succeeds, so it isn't sent again on
        // later refreshes.
        isRemoveChanged = "0";

        // The adapter is created on the first successful result and only rebound afterward, so its
        // listener and its list binding are set up once.
        if (orderAdapter == null) {
            initOrderAdapter();
        } else {
            orderAdapter.bindSubmit(submitData);
        }
        // Both read submitData, so they must run after the assignment at the top of this method.
        showAddress();
        showTotalPrice();
    }

    private void initOrderAdapter() {
        orderAdapter = new SubmitOrderAdapter2(this, new SubmitOrderAdapter2.SubmitOrderAdapterListener() {
            @Override
            public void onAddressClick(boolean needAddAddress, String pos, AddressInfo addressInfo) {
                //埋点
                Track track = new Track();
                track.setPage_id("16")
                        .setPage_col("100096")
                        .setTrack_type("2")
                        .setCol_position(pos);
                TrackReporter.send(track);

                if (needAddAddress) {
                    // Both screens return an addrId extra. onActivityResult stores it in the
                    // inherited bean and refreshes.
                    AddAddressActivity.startAddForShop(SubmitOrderActivity.this, AppSession.getInstance().loadShopInfo().shopId, REQUEST_ADD_ADDRESS);
                } else {
                    SubmitOrderAddressListActivity.launch(SubmitOrderActivity.this, AppSession.getInstance().loadShopInfo().shopId, addressInfo, REQUEST_SELECT_ADDRESS);
                }
            }

            @Override
            public void onVoucherClick() {
                // Example: with no selected vouchers (null or empty) the reported position is "2";
                // with any selected it is "1".
                String card = StringUtils2.isEmpty(selectedVouchers) ? "2" : "1";
                //埋点
                Track track = new Track();
                track.setPage_id("16")
                        .setPage_col("100098")
                        .setTrack_type("2")
                        .setCol_position(card);
                TrackReporter.send(track);

                //优惠券
                CouponSelectionActivity.start(SubmitOrderActivity.this, selectedVouchers, AppSession.getInstance().loadShopInfo().shopId, REQUEST_COUPON);
            }

            @Override
            public void onSubmitRefresh() {
                // Rebuilds the request from the current selections and adapter values.
                requestSubmit(true);
            }

            @Override
            public void onBalanceChanged(SubmitAmount.BalanceInfo balanceInfo) {
                // Only is_active "1" refreshes straight away. Any other value, including null,
                // shows the activation dialog instead.
                if ("1".equals(balanceInfo.is_active)) { //已激活
                    requestSubmit(true);
                } else { //未激活
                    showActivateDialog(balanceInfo.no_active_desc);
                }
            }

            @Override
            public void onPaymentClick() {
                Track track = new Track();
                track.setPage_id("16")
                        .setPage_col("100101")
                        .setTrack_type("2");
                TrackReporter.send(track);

                // Ignored before the first preview loads. A missing address or amount is sent as
                // an empty string, and getPayCode preselects the current method (UNKNOWN without
                // order_pay).
                if (submitData != null) {
                    String storeId = AppSession.getInstance().loadShopInfo().shopId;
                    String addrId = submitData.consignee_info != null ? submitData.consignee_info.addrId : "";
                    String totalPayAmount = submitData.amount != null ? submitData.amount.total_pay_amount : "";
                    PaymentListForSubmitActivity.start(SubmitOrderActivity.this, storeId, addrId,
                            totalPayAmount, getPayCode(), REQUEST_PAYMENT);
                }
            }
        });
        // Rows are bound before the adapter is attached, so the list's first layout already has
        // them.
        orderAdapter.bindSubmit(submitData);
        listView.setAdapter(orderAdapter);
    }


    /**
     * 显示悬浮地址栏
     */
    private void showAddress() {
        // Does nothing until a preview with consignee_info exists.
        if (submitData != null && submitData.consignee_info != null) {
            String address = submitData.consignee_info.address_dec;
            if (!StringUtils2.isEmpty(address)) {
                addressTextView.setText(address);
                // A GONE bar becomes INVISIBLE rather than VISIBLE, so the scroll listener decides
                // when it shows.
                if (addressTextView.getVisibility() == View.GONE) {
                    addressTextView.setVisibility(View.INVISIBLE);
                }
            } else {
                addressTextView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 显示总价及提交按钮状态
     */
    private void showTotalPrice() {
        // Submit is enabled whenever a preview exists, even if the total is missing. The price
        // text changes only when total_pay_amount is non-empty.
        if (submitData != null) {
            //提交按钮可点
            submitTextView.setEnabled(true);
            //总价
            if (submitData.amount != null && !StringUtils2.isEmpty(submitData.amount.total_pay_amount)) {
                final String totalPriceString = submitData.amount.total_pay_amount;
                // A new formatter is made on each call and shared with the pre-draw listener
                // below.
                priceSpanHelper = new PriceFormatter(this);
                // The text is set at scale 3 straight away so a price shows before measuring; the
                // listener may replace it.
                totalTextView.setText(priceSpanHelper.buildPriceSpannable(priceSpanHelper.getYenSign() + " " + totalPriceString, 0xffc7063b, 3, 2));
                // Widths are only known after layout, so fitting waits until just before the next
                // draw.
                totalTextView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removed first so the fitting runs once per showTotalPrice call rather
                        // than on every frame.
                        totalTextView.getViewTreeObserver().removeOnPreDrawListener(this);
                        // 文字过宽时逐步调整格式直到放得下
                        int scale = 3;
                        int textLength = priceSpanHelper.measureTextWidth(totalTextView, scale, 2);
                        int viewWidth = totalTextView.getMeasuredWidth();
                        if (textLength <= viewWidth) {
                            totalTextView.setText(priceSpanHelper.buildPriceSpannable(priceSpanHelper.getYenSign() + " " + totalPriceString, 0xffc7063b, scale, 2));
                        } else {
                            scale++;
                            if ((textLength = priceSpanHelper.measureTextWidth(totalTextView, scale, 2)) <= viewWidth) {
                                totalTextView.setText(priceSpanHelper.buildPriceSpannable(priceSpanHelper.getYenSign() + " " + totalPriceString, 0xffc7063b, scale, 2));
                            } else {
                                scale++;
                                if ((textLength = priceSpanHelper.measureTextWidth(totalTextView, scale, 2)) <= viewWidth) {
                                    totalTextView.setText(priceSpanHelper.buildPriceSpannable(priceSpanHelper.getYenSign() + " " + totalPriceString, 0xffc7063b, scale, 2));
                                } else {
                                    totalTextView.setText(priceSpanHelper.buildPriceSpannable(priceSpanHelper.getYenSign() + " " + totalPriceString, 0xffc7063b, ++scale, 2));
                                }
                            }
                        }

                        // Returning true lets this frame draw with the text just set.
                        return true;
                    }
                });
            }
        }

    }

    /**
     * 提交订单
     * 点击"提交订单"时
     */
    private void submitOrder() {
        // The bean is built before the inherited canSubmit check. checkOrderValid may toast,
        // scroll or open the payment list before it returns false.
        CreateOrderBean bean = buildCreateOrderBean();
        if (!canSubmit) {
            return;
        }
        if (!checkOrderValid(bean)) {
            return;
        }
        //使用余额或礼品卡时需输入支付密码
        boolean usesBalance = false;
        boolean usesGiftCard = false;
        double balance = 0;
        double gift = 0;
        // Null or unparsable amounts throw and are swallowed, leaving 0. Example: "12.50" gives
        // 12.5 and asks for the pay password; "0", "" or null submit directly.
        try {
            balance = Double.parseDouble(bean.account_balance_used);
        } catch (Exception e) {
        }
        try {
            gift = Double.parseDouble(bean.shopping_card_used);
        } catch (Exception e) {
        }
        usesBalance = balance > 0;
        usesGiftCard = gift > 0;
        if (usesBalance || usesGiftCard) {
            // The password arrives later in onPayPasswordInput, which builds its own bean.
            checkPayPassword();
        } else {
            submitOrder(bean);
        }
    }

    @Override
    protected void onPayPasswordInput(String password) {
        super.onPayPasswordInput(password);
        // Rebuilt instead of reusing the bean from submitOrder(), so it reflects submitData and
        // the fields at the moment the password is entered.
        CreateOrderBean bean = buildCreateOrderBean();
        bean.pay_pwd = password;
        submitOrder(bean);
    }


    /**
     * 检验提交订单信息是否有效
     *
     * @param bean 订单Bean
     * @return 是否有效
     */
    private boolean checkOrderValid(CreateOrderBean bean) {
        // Checks run in order and stop at the first failure. A missing address comes first, then a
        // missing delivery time when the preview offers time slots (set_time_list non-empty), then
        // an UNKNOWN pay code.
        boolean valid = false;
        if (bean != null) {
            if (StringUtils2.isEmpty(bean.addrId)) {
                ToastUtil.showShortToast(R.string.submit_new_address_tip); //请选择新地址
                if (orderAdapter != null && orderAdapter.getCount() > 0) {
                    // The loop doesn't break. With several address rows the last one ends up
                    // selected, and each one is highlighted.
                    for (int i = 0; i < orderAdapter.getCount(); i++) {
                        if (orderAdapter.getItem(i) instanceof SubmitAddressRow) {
                            SubmitAddressRow row = (SubmitAddressRow) orderAdapter.getItem(i);
                            listView.setSelection(i);
                            row.highlight();
                        }
                    }
                }
            } else if (submitData != null && !StringUtils2.isEmpty(submitData.set_time_list) &&
                    StringUtils2.isNull(bean.delivery_time)) {
                // This loop doesn't break either, so the selection lands on the last time row.
                ToastUtil.showShortToast(R.string.submit_choose_time_tip); //添加时间提醒
                if (orderAdapter != null && orderAdapter.getCount() > 0) {
                    for (int i = 0; i < orderAdapter.getCount(); i++) {
                        if (orderAdapter.getItem(i) instanceof SubmitTimeRow) {
                            listView.setSelection(i);
                        }
                    }
                }
            } else if (bean.pay_code == PaymentCode.UNKNOWN.getValue()) { //UNKNOWN
                PaymentListForSubmitPayActivity.start(SubmitOrderActivity.this,
                        submitData.amount.total_pay_amount,
                        buildCreateOrderBean(), REQUEST_EXCEPTION);
            } else {
                valid = true;
            }
        }

        return valid;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chosen payment goes into the inherited bean, where buildSubmitOrderBean picks it up.
        // The refresh runs even when no PaymentInfo came back.
        if (requestCode == REQUEST_PAYMENT && resultCode == Activity.RESULT_OK && data != null) { //选择支付方式
            PaymentInfo info = (PaymentInfo) data.getSerializableExtra("payment");
            if (getSubmitOrderBean() != null && info != null) {
                getSubmitOrderBean().pay_code = info.pay_code;
            }
            requestSubmit(true);
        }
        if (requestCode == REQUEST_COUPON && resultCode == Activity.RESULT_OK && data != null) { //选择优惠券
            // Switches the refresh from default vouchers to the chosen list, and the "1" is kept
            // for all later refreshes.
            selectedVouchers = data.getStringArrayListExtra("selected_voucher");
            revokeDefaultVoucher = "1"; //是否重置默认代金券 1-选择代金券 0-默认代金券
            requestSubmit(true);
        }

        if (requestCode == REQUEST_ADD_ADDRESS && resultCode == Activity.RESULT_OK && data != null) { //新增地址
            // Both address results store the returned id in the inherited bean; a missing extra
            // stores null.
            getSubmitOrderBean().addrId = data.getStringExtra("addrId");
            requestSubmit(true);
        }

        if (requestCode == REQUEST_SELECT_ADDRESS && resultCode == Activity.RESULT_OK && data != null) { //选择地址
            getSubmitOrderBean().addrId = data.getStringExtra("addrId");
            requestSubmit(true);
        }

        // Unlike the other branches, resultCode is not checked. Any result with data is handled by
        // its "dialog" value, and unknown values are ignored.
        if (requestCode == REQUEST_EXCEPTION && data != null) {
            String dialog = data.getStringExtra("dialog");
            if ("commodity_changed".equals(dialog)) {
                SubmitExceptionInfo exception = (SubmitExceptionInfo) data.getSerializableExtra("exception");
                // Restores the pay code the child screen passed back, with UNKNOWN as default,
                // before the dialog can trigger a refresh.
                getSubmitOrderBean().pay_code = data.getIntExtra("payCode", PaymentCode.UNKNOWN.getValue()); //之前的支付方式
                onCommodityChanged(exception);
            } else if ("expected_time_invalid".equals(dialog)) {
                String content = data.getStringExtra("content");
                onExpectedTimeInvalid(content);
            } else if ("normal_exception".equals(dialog)) {
                String content = data.getStringExtra("content");
                onNormalException(content);
            } else if ("black_list".equals(dialog)) {
                String content = data.getStringExtra("content");
                onBlackList(content);
            } else if ("address_failed".equals(dialog)) {
                String content = data.getStringExtra("content");
                getSubmitOrderBean().pay_code = data.getIntExtra("payCode", PaymentCode.UNKNOWN.getValue()); //之前的支付方式
                onAddressFailed(content);
            } else if ("order_limit".equals(dialog)) {
                String content = data.getStringExtra("content");
                onOrderLimit(content);
            }
        }

        // Both outcomes refresh. Success first calls resetVouchers, so the adapter's applyBalance
        // runs before buildSubmitOrderBean reads getBalanceValue and getCouponValue.
        if (requestCode == REQUEST_SET_PASSWORD) {
            if (resultCode == Activity.RESULT_OK) {
                resetVouchers();
                requestSubmit(true);
            } else {
                requestSubmit(true);
            }
        }
    }

    /**
     * 构造提交订单获取参数
     *
     * @return 提交参数
     */
    private SubmitOrderBean buildSubmitOrderBean() {
        // Starts from a new bean and copies only addrId and pay_code from the inherited one, which
        // must not be null. The rest comes from the session, the adapter and this class's fields.
        SubmitOrderBean bean = new SubmitOrderBean();
        SubmitOrderBean oldest = getSubmitOrderBean(); //之前的数据
        // Coordinates become strings by concatenating with an empty string.
        bean.lat = AppSession.getInstance().latitude + "";
        bean.lng = AppSession.getInstance().longitude + "";
        bean.store_id = AppSession.getInstance().loadShopInfo().shopId;
        bean.addrId = oldest.addrId; //地址id
        // Both amounts are read from the adapter, or default to "0" before it exists.
        bean.account_balance_used = getAccountBalanceUsed(); //是否使用余额
        bean.shopping_card_used = getShoppingCardUsed(); //是否使用礼品卡
        bean.pay_code = oldest.pay_code; //使用支付方式
        bean.revoke_default_voucher = revokeDefaultVoucher; //是否重置默认代金券 1-选择代金券 0-默认代金券
        bean.is_remove_changed = isRemoveChanged;
        if (expectedTimeData != null) {
            SubmitDeliveryTime deliveryTime = new SubmitDeliveryTime();
            deliveryTime.delivery_day = expectedTimeData.selected_date;
            deliveryTime.delivery_time = expectedTimeData.selected_time;
            bean.delivery_time = deliveryTime;
        }
        bean.vouchers = selectedVouchers;
        return bean;
    }

    /**
     * 拼接提交订单接口所需参数
     *
     * @return 创建订单参数
     */
    private CreateOrderBean buildCreateOrderBean() {
        // Values come from the last server preview rather than the adapter, so nothing is
        // submitted that a refresh hasn't confirmed. The delivery time and vouchers are the
        // exception, since they come from fields.
        CreateOrderBean bean = new CreateOrderBean();
        bean.store_id = AppSession.getInstance().loadShopInfo().shopId;
        if (submitData != null) {
            if (submitData.consignee_info != null) {
                bean.addrId = submitData.consignee_info.addrId;
            }
            if (submitData.amount != null) {
                SubmitAmount amount = submitData.amount;
                if (amount.coupon != null) {
                    bean.vouchers = amount.coupon.vouchers;
                }
                if (amount.account_balance != null) {
                    bean.account_balance_used = amount.account_balance.account_balance_used;
                }
                if (amount.shopping_card != null) {
                    bean.shopping_card_used = amount.shopping_card.shopping_card_used;
                }
            }
            if (submitData.order_pay != null) {
                bean.pay_code = submitData.order_pay.pay_code;
            }
        }

        if (expectedTimeData != null) {
            SubmitDeliveryTime deliveryTime = new SubmitDeliveryTime();
            deliveryTime.delivery_day = expectedTimeData.selected_date;
            deliveryTime.delivery_time = expectedTimeData.selected_time;
            bean.delivery_time = deliveryTime;
        }
        // Assigned last, so selectedVouchers replaces the coupon list copied above. After a
        // successful refresh that returned a coupon, both hold the same list.
        bean.vouchers = selectedVouchers;

        return bean;
    }

    /**
     * 获取paycode
     *
     * @return paycode
     */
    private int getPayCode() {
        // Falls back to UNKNOWN before the first preview or when it has no order_pay.
        int code = PaymentCode.UNKNOWN.getValue();
        if (submitData != null && submitData.order_pay != null) {
            code = submitData.order_pay.pay_code;
        }
        return code;
    }

    /**
     * 用户未激活，提示激活余额
     *
     * @param activateString 激活
     */
    private void showActivateDialog(String activateString) {
        // A null text shows nothing and triggers no refresh.
        if (activateString != null) {
            new MaterialDialog.Builder(this)
                    .content((CharSequence) activateString)
                    .positiveText(R.string.submit_go_activate)
                    .negativeText(R.string.cancel)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            dialog.dismiss();
                            // Starts the settings lookup; the screens it opens report back under
                            // REQUEST_SET_PASSWORD.
                            checkPayPassword2();
                        }
                    })
                    .dismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // Runs on any dismissal, including the positive button's own dismiss,
                            // so the preview refreshes whether the user activates or cancels.
                            requestSubmit(true);
                        }
                    })
                    .show();
        }
    }

    /**
     * 检查支付密码 未设置密码->设置密码，否则->绑定手机
     */
    private void checkPayPassword2() {
        // Results of both possible screens return under REQUEST_SET_PASSWORD, where
        // onActivityResult refreshes either way. A null settings result does nothing.
        loadSettings(new RequestCallback<SettingBean>() {
            @Override
            public void onSucceed(int tag, final SettingBean result) {
                super.onSucceed(tag, result);
                if (result != null) {
                    // isSetPayPassword "0" with a bound phone opens the set-password screen with
                    // mode 0, and without a phone with mode 1. Any other isSetPayPassword goes to
                    // the bind-phone screen.
                    if ("0".equals(result.isSetPayPassword) && !StringUtils2.isEmpty(result.bindPhone)) {
                        //已绑定手机，未设置支付密码->设置支付密码
                        SetPayPwdActivity.startForResult(SubmitOrderActivity.this, REQUEST_SET_PASSWORD, 0,
                                result.bindPhone, SetPayPwdActivity.FROM_SUBMIT);

                    } else if ("0".equals(result.isSetPayPassword) && StringUtils2.isEmpty(result.bindPhone)) {
                        //未绑定手机，未设置支付密码->设置支付密码
                        SetPayPwdActivity.startForResult(SubmitOrderActivity.this, REQUEST_SET_PASSWORD, 1,
                                result.bindPhone, SetPayPwdActivity.FROM_SUBMIT);

                    } else {
                        Bundle bundle = new Bundle();
                        if ("0".equals(result.isSetPayPassword)) {
                            bundle.putInt("is_set_payword", 0);
                        } else {
                            bundle.putInt("is_set_payword", 1);
                        }
                        bundle.putString("from", BindPhoneActivity.ORIGIN_SUBMIT);
                        BindPhoneActivity.startForResult(SubmitOrderActivity.this, REQUEST_SET_PASSWORD, bundle);
                    }
                }
            }
        });
    }


    @Override
    protected void onExpectedTimeInvalid(String content) {
        super.onExpectedTimeInvalid(content);
        // Also reached from bindSubmitData when the preview reports an expired time. The dialog
        // can't be cancelled, so its button is the only way on.
        if (content != null) {
            new MaterialDialog.Builder(this)
                    .content((CharSequence) content)
                    .positiveText(R.string.submit_modify_time) //修改时间
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            if (orderAdapter != null) {
                                // Clears the chosen time so the refresh below sends no
                                // delivery_time. It then scrolls to the time row and calls
                                // setAutoShow(true) on it.
                                setExpectedTimeData(null);
                                for (int i = 0; i < orderAdapter.getCount(); i++) {
                                    if (orderAdapter.getItem(i) instanceof SubmitTimeRow) {
                                        SubmitTimeRow row = (SubmitTimeRow) orderAdapter.getItem(i);
                                        listView.setSelection(i);
                                        row.setAutoShow(true);
                                    }
                                }
                            }
                            // The refresh runs even if the adapter doesn't exist yet.
                            requestSubmit(true);
                        }
                    })
                    .cancelable(false)
                    .show();
        }
    }

    @Override
    protected void onCommodityChanged(SubmitExceptionInfo exception) {
        super.onCommodityChanged(exception);
        // Nothing is shown without a goods list. hasGoodsRemain "1" offers to continue; any other
        // value only allows leaving.
        if (exception != null && exception.exception_goods_list != null) {
            if ("1".equals(exception.hasGoodsRemain)) {
                showExceptionDialogStillSubmit(exception);
            } else {
                showExceptionDialogBackToCart(exception);
            }
        }
    }

    /**
     * The list of a list dialog, set as its custom view. Its rows are not clickable items (the
     * dialogs had empty list callbacks).
     */
    private ListView dialogListView(ListAdapter listAdapter) {
        ListView dialogList = new ListView(this);
        dialogList.setAdapter(listAdapter);
        return dialogList;
    }

    /**
     * 商品异常且没有剩余商品，只能返回购物车
     */
    private void showExceptionDialogBackToCart(SubmitExceptionInfo exception) {
        // Both the title and the list are required; otherwise no dialog appears and the screen
        // stays as it is.
        if (exception.ex_msg != null && exception.exception_goods_list != null) {
            new MaterialDialog.Builder(this)
                    .title(exception.ex_msg)
                    .customView(dialogListView(new ExceptionGoodsAdapter(this, exception.exception_goods_list)), false)
                    .showListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            MaterialDialog dialog = (MaterialDialog) dialogInterface;
                            dialog.getTitleView().setTextSize(16);
                            // The custom view is the ListView from dialogListView. Its selector is
                            // made transparent so rows show no press highlight.
                            ListView listView = (ListView) dialog.getCustomView();
                            if (listView != null) {
                                listView.setSelector(android.R.color.transparent);
                            }
                        }
                    })
                    .negativeText(R.string.submit_back_to_cart)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);
                            // Leaves through the base back(), skipping this class's
                            // leave-confirmation.
                            SubmitOrderActivity.super.back();
                        }
                    })
                    .cancelable(false)
                    .show();
        }
    }


    /**
     * 商品异常但还有剩余商品，可继续提交
     */
    private void showExceptionDialogStillSubmit(SubmitExceptionInfo exception) {
        if (exception.ex_msg != null && exception.exception_goods_list != null) {
            new MaterialDialog.Builder(this)
                    .title(exception.ex_msg)
                    .customView(dialogListView(new ExceptionGoodsAdapter(this, exception.exception_goods_list)), false)
                    .showListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            MaterialDialog dialog = (MaterialDialog) dialogInterface;
                            dialog.getTitleView().setTextSize(16);
                            ListView listView = (ListView) dialog.getCustomView();
                            if (listView != null) {
                                listView.setSelector(android.R.color.transparent);
                            }
                        }
                    })
                    .negativeText(R.string.submit_back_to_cart)
                    .positiveText(R.string.submit_still_submit)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            // Marks the next request as accepting the changed goods;
                            // bindSubmitData resets it once that request succeeds.
                            isRemoveChanged = "1";
                            requestSubmit(true);
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);
                            SubmitOrderActivity.super.back();
                        }
                    })
                    .cancelable(false)
                    .show();
        }
    }

    @Override
    protected void onNormalException(String content) {
        super.onNormalException(content);
        // Non-cancelable, and its only button leaves the page through the base back().
        if (content != null) {
            new MaterialDialog.Builder(this)
                    .content((CharSequence) content)
                    .positiveText(R.string.submit_back_to_cart)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            SubmitOrderActivity.super.back();
                        }
                    })
                    .cancelable(false)
                    .show();
        }
    }

    @Override
    protected void onBlackList(String content) {
        super.onBlackList(content);
        // Same shape as onNormalException, with a confirm button that leaves the page.
        if (content != null) {
            new MaterialDialog.Builder(this)
                    .content((CharSequence) content)
                    .positiveText(R.string.confirm)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            SubmitOrderActivity.super.back();
                        }
                    })
                    .cancelable(false)
                    .show();
        }
    }

    @Override
    protected void onAddressFailed(String content) {
        super.onAddressFailed(content);
        // Unlike the other handlers, confirming stays on the page and refreshes with the restored
        // pay code.
        if (content != null) {
            new MaterialDialog.Builder(this)
                    .content((CharSequence) content)
                    .positiveText(R.string.confirm)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            dialog.dismiss();
                            requestSubmit(true);
                        }
                    })
                    .show();
        }
    }

    @Override
    protected void onOrderLimit(String content) {
        super.onOrderLimit(content);
        // This dialog doesn't call cancelable(false); only its confirm button leaves the page.
        if (content != null) {
            new MaterialDialog.Builder(this)
                    .title(R.string.hint)
                    .content((CharSequence) content)
                    .positiveText(R.string.confirm)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            SubmitOrderActivity.super.back();
                        }
                    })
                    .show();
        }
    }

    /**
     * Returns the adapter's getCouponValue as the shopping-card amount, or "0" before the adapter
     * exists.
     */
    private String getShoppingCardUsed() {
        String shoppingCardUsed = "0";
        if (orderAdapter != null) {
            shoppingCardUsed = orderAdapter.getCouponValue();
        }
        return shoppingCardUsed;
    }

    /**
     * 重置优惠券
     */
    private void resetVouchers() {
        // Does nothing before the first preview has created the adapter.
        if (orderAdapter != null) {
            orderAdapter.applyBalance();
        }
    }

    /**
     * 获取账户余额使用状态
     */
    private String getAccountBalanceUsed() {
        // Returns the adapter's getBalanceValue, or "0" before the adapter exists.
        String accountBalanceUsed = "0";
        if (orderAdapter != null) {
            accountBalanceUsed = orderAdapter.getBalanceValue();
        }
        return accountBalanceUsed;
    }

    /**
     * 设置配送时间
     */
    public void setExpectedTimeData(ExpectedTimeData expectedTimeData) {
        // Passing null clears the choice, so both builders then leave delivery_time unset.
        this.expectedTimeData = expectedTimeData;
    }

    /**
     * 获取配送时间
     *
     * @return ExpectedTimeData
     */
    public ExpectedTimeData getExpectedTimeData() {
        return expectedTimeData;
    }

}
