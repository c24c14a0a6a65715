/*
 * Runs a two-step mobile top-up screen: a two-page pager of top-up fragments (call credit and
 * data) lets the user pick a phone number and an item, then a product check and an order request
 * lead to a payment-method list with an optional payment countdown. The fragments call back into
 * the public methods (setPhone, selectItem, resetPhoneState, the help-content setters, the
 * no-service tip) to drive the pay bar. submitRecharge chains requestProductCheck, requestPayment
 * and requestOrderDetail through their callbacks. launchOrderPay skips the pager and opens
 * straight on the payment list for an existing order. The isPaymentMode and isFromIntentEmpty
 * flags decide what the navigation bar buttons and Back do, and mIsFinished, set when the
 * countdown expires, turns payment attempts into the timeout dialog.
 */
package com.calmebex.market.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.core.app.ActivityStack;
import com.torsano.lib.core.app.KeyboardUtils;
import com.torsano.lib.core.app.LogManager;
import com.torsano.lib.core.app.ResourceUtils;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.app.ToastManager;
import com.torsano.lib.ext.xutils.ViewUtils;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.calmebex.market.R;
import com.calmebex.market.account.api.OrderApi;
import com.calmebex.market.account.bean.NetRechargeableInfo;
import com.calmebex.market.account.bean.NetVirtualGetOrder;
import com.calmebex.market.account.fragment.RechargeableCardFragment;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.monitor.defaults.DefaultFNMonitor;
import com.calmebex.market.html5.activity.AppWebActivity;
import com.calmebex.market.order.activity.PaymentBaseActivity;
import com.calmebex.market.order.adapter.PaymentListAdapter;
import com.calmebex.market.order.bean.PayBar;
import com.calmebex.market.order.bean.SubmitOrderPayment;
import com.calmebex.market.order.bean.SubmitOrderPaymentBean;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.FNNavigationBar;
import com.calmebex.market.view.NoScrollViewPager;

import java.util.ArrayList;

public class RechargeableCardActivity extends PaymentBaseActivity implements OnClickListener {
    /**
     * Tab indices double as pager positions, so they are passed straight to setCurrentItem and
     * used as the PagerAdapter's slot numbers.
     */
    public static final int TAB_CALL = 0;
    public static final int TAB_DATA = 1;

    public static final int REQUEST_LOGIN = 101;
    public static final String TAG = RechargeableCardActivity.class.getName();
    /**
     * Extra keys are prefixed with the class name so they don't collide with other extras carried
     * in the same intent.
     */
    public static final String KEY_INDEX = TAG + "index";
    public static final String KEY_PHONE = TAG + "phone";
    public static final String KEY_ORDER_ID = TAG + "order_id";
    public static final String KEY_ORDER_PRICE = TAG + "order_price";
    public static final String KEY_ORDER_PAY_CODE = TAG + "order_pay_code";
    public static final String KEY_IS_SHOW_ORDER_PAY =TAG +"is_show_order_pay";

    private PagerAdapter pagerAdapter;
    private PaymentListAdapter paymentListAdapter;
    private String orderPhone;
    private String orderSkuId;
    private String orderId;
    private String orderPrice;
    private int orderPayCode;
    /**
     * Filled by the fragments through the setters below; while a tab's text is empty, the help
     * button does nothing on that tab.
     */
    private String callHelpContent;
    private String dataHelpContent;
    private com.lidroid.xutils.BitmapUtils imageLoader;
    public SubmitOrderPayment selectedPayment;
    /**
     * Item picked in the fragment of the current tab; a non-null value together with an
     * 11-character phone is what enables the pay button. It is cleared whenever the phone becomes
     * invalid.
     */
    private NetRechargeableInfo.Item selectedItem;
    /**
     * Set by ExitCallback when the login state changes; onResume checks it so the screen closes
     * the next time it comes to the front.
     */
    private boolean isFinishRequested ;
    private LinearLayout llRemainingTime;
    private TextView tvRemaining;
    private TextView tvRemainingTime;
    private CountDownTimer countDownTimer;
    private View payListHeader;

    /**
     * True means Back calls back(); showPaymentList sets it false when the payment list is reached
     * from the selection page, so Back returns to selection instead.
     */
    private boolean isFromIntentEmpty;
    /**
     * Chooses between the selection layout and the payment-method layout of the navigation bar;
     * public so other code can read which step is showing.
     */
    public boolean isPaymentMode;

    @ViewInject(R.id.ll_choose_type)
    private LinearLayout llChooseType;
    @ViewInject(R.id.rl_call_cost)
    private RelativeLayout rlCallCost;
    @ViewInject(R.id.tv_call_cost)
    private TextView tvCallCost;
    @ViewInject(R.id.v_line_call_cost)
    private View vLineCallCost;
    @ViewInject(R.id.rl_data_cost)
    private RelativeLayout rlDataCost;
    @ViewInject(R.id.tv_data_cost)
    private TextView tvDataCost;
    @ViewInject(R.id.v_line_data_cost)
    private View vLineDataCost;

    @ViewInject(R.id.pager)
    private NoScrollViewPager viewPager;

    @ViewInject(R.id.rl_content)
    private RelativeLayout rlContent;
    @ViewInject(R.id.rl_pay_bar)
    private RelativeLayout rlPayBar;
    @ViewInject(R.id.tv_value_tip)
    private TextView tvValueTip;
    @ViewInject(R.id.tv_pay_value)
    private TextView tvPayValue;
    @ViewInject(R.id.tv_pay_now)
    private TextView tvPayNow;
    @ViewInject(R.id.lv_paylist)
    private ListView lvPayList;
    @ViewInject(R.id.et_phone_no)
    public EditText etPhoneNo;
    @ViewInject(R.id.iv_phone_opera)
    public ImageView ivPhoneOpera;
    @ViewInject(R.id.tv_phone_area)
    public TextView tvPhoneArea;
    @ViewInject(R.id.ll_no_service_tip)
    public LinearLayout llNoServiceTip;
    @ViewInject(R.id.tv_no_service_tip)
    private TextView tvNoServiceTip;

    private Activity mActivity;
    private Context mContext;
    /**
     * Current tab, read from the intent and updated on page change; it decides which help text is
     * opened and which fragment's item selectItem accepts.
     */
    private int mIndex;
    private String mPhone;
    /**
     * Millisecond units used by formatCountDown; for example ONE_DAY is 86,400,000.
     */
    private final long ONE_SECOND = 1000;
    private final long ONE_MINUTE = 60 * ONE_SECOND;
    private final long ONE_HOUR = 60 * ONE_MINUTE;
    private final long ONE_DAY = 24 * ONE_HOUR;
    private boolean isShowOrderPay = false;
    /**
     * Remaining payment time in milliseconds; seeded from the pay bar and overwritten on each
     * tick, so a restarted timer resumes from the current value.
     */
    private Long payLimitMillis = 0L;
    /**
     * Timer tick period; formatCountDown rewrites it on every call according to the remaining
     * time, and onTick restarts the timer when it shrinks.
     */
    private Long tickInterval = 30 * ONE_SECOND;

    /**
     * Packs the tab index and phone into a bundle; an empty phone falls back to the logged-in
     * account's mobile number, so the pager fragments receive a prefilled number.
     */
    public static void launch(Activity activity, String phone, int index) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_INDEX, index);
        bundle.putString(KEY_PHONE, StringUtils2.getInstance().isEmpty(phone) ? FNApplication.getInstance().getAccountInfo().mobileNo : phone);
        ActivityStack.getInstance().startActivityWithBundle(activity, RechargeableCardActivity.class, bundle);
    }

    public static void launchCallCost(Activity activity, String phone) {
        launch(activity, phone, TAB_CALL);
    }

    public static void launchDataCost(Activity activity, String phone) {
        launch(activity, phone, TAB_DATA);
    }

    /**
     * Opens the screen directly on payment for an existing order: KEY_IS_SHOW_ORDER_PAY true makes
     * initViews skip the pager, and the order id, price and pay code go to showPrice and
     * loadPaymentList.
     */
    public static void launchOrderPay(Activity activity , String order_id ,String order_price ,int order_pay_code){
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ORDER_ID,order_id);
        bundle.putString(KEY_ORDER_PRICE,order_price);
        bundle.putInt(KEY_ORDER_PAY_CODE,order_pay_code);
        bundle.putBoolean(KEY_IS_SHOW_ORDER_PAY,true);
        ActivityStack.getInstance().startActivityWithBundle(activity, RechargeableCardActivity.class, bundle);
    }

    /**
     * Set when the countdown finishes and cleared by showPaymentList; while true, submitPayment
     * shows the timeout dialog instead of paying.
     */
    private boolean mIsFinished = false;

    @Override
    public void setupNavigationBar(FNNavigationBar navigationBar) {
        super.setupNavigationBar(navigationBar);
        showNavigationBar();
        Intent intent = getIntent();
        if (null != intent) {
            orderId = intent.getStringExtra(KEY_ORDER_ID);
        }
        isFromIntentEmpty = true;
        if (!StringUtils2.getInstance().isEmpty(orderId)) {
            setPaymentMode(true);
        } else {
            setPaymentMode(false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_rechargeable_card;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mContext = getApplicationContext();
        mActivity = this;
        ViewUtils.inject(this);
        Intent intent = getIntent();
        if (null != intent) {
            mIndex = intent.getIntExtra(KEY_INDEX, TAB_CALL);
            mPhone = intent.getStringExtra(KEY_PHONE);
            orderId = intent.getStringExtra(KEY_ORDER_ID);
            orderPrice = intent.getStringExtra(KEY_ORDER_PRICE);
            orderPayCode = intent.getIntExtra(KEY_ORDER_PAY_CODE, 0);
            isShowOrderPay = intent.getBooleanExtra(KEY_IS_SHOW_ORDER_PAY,false);
        }
        imageLoader = Utils.createBitmapUtils(mContext, FNConstants.AppPaths.imageCachePath);
        // In order-pay mode no pager adapter is created, so pagerAdapter stays null for the life
        // of the screen.
        if (!isShowOrderPay) {
            setupViewPager();
        }
        if (!StringUtils2.getInstance().isEmpty(orderId)) {
            llChooseType.setVisibility(View.GONE);
            showPrice(orderPrice,"");
            loadPaymentList(orderId, orderPayCode);
        } else {
            llChooseType.setVisibility(View.VISIBLE);
            rlCallCost.setOnClickListener(this);
            rlDataCost.setOnClickListener(this);
            if (StringUtils2.getInstance().isEmpty(orderId)) {
                Track track = new Track(1);
                track.setPage_col("6198")
                        .setPage_id("98")
                        .setTrack_type("1");
                TrackUtils.onTrack(track);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(isFinishRequested){
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_call_cost:
                updateTabState(TAB_CALL);
                viewPager.setCurrentItem(TAB_CALL, true);
                break;

            case R.id.rl_data_cost:
                updateTabState(TAB_DATA);
                viewPager.setCurrentItem(TAB_DATA, true);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is forwarded, and only to the fragment on the current page.
        if (requestCode == 1) {
            pagerAdapter.getItem(viewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //点击editText以外的地方隐藏软键盘
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isOutsideEditText(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isOutsideEditText(View v, MotionEvent ev) {
        // Returns false when nothing is focused or the focus is not an EditText. The bounds test
        // uses strict comparisons, so a touch exactly on the edge counts as outside; for example,
        // with left 0 and width 100, x = 100 is outside.
        boolean isOut = false;
        if (v != null && v instanceof EditText) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0], top = location[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            if (!(ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom)) {
                isOut = true;
            }
        }
        return isOut;
    }


    private void hideKeyboard(IBinder token) {
        // A null token means there is no focused window to hide the keyboard from, so nothing
        // happens.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onBackPressed() {
        if (isFromIntentEmpty) {
            back();
        } else if (isPaymentMode) {
            setPaymentMode(false);
            lvPayList.setVisibility(View.GONE);
            rlContent.setVisibility(View.VISIBLE);
            // Runs after setPaymentMode(false), which disabled the pay button, so the button ends
            // up enabled with its existing click listener still attached.
            enablePayButton();
            getRightButton().setEnabled(true);
            selectedPayment = null;
            isFromIntentEmpty = true;
            hidePayBar();
            cancelCountDown();
        }
    }

    @Override
    protected void onDestroy(){
        // The timer is cancelled before teardown so no tick writes to the views of a destroyed
        // activity.
        cancelCountDown();
        super.onDestroy();
    }

    private void setPaymentMode(boolean paymentMode) {
        // Every call replaces the right and left button listeners. In payment mode the right
        // button submits only once a payment is chosen; in selection mode it opens the help page
        // for the current tab, and only when that tab's help text has been set. The left button
        // routes through onBackPressed so both share the same back logic.
        this.isPaymentMode = paymentMode;
        getLeftButton().setVisibility(View.VISIBLE);
        getRightButton().setVisibility(View.VISIBLE);
        getRightButton().setEnabled(true);
        getNavigationBarLine().setBackgroundColor(getResources().getColor(R.color.rtfn_sep_line_color));
        if (paymentMode) {
            setTitle(getString(R.string.rtfn_select_payment));
            enablePayButton();
            getRightButton().setText(getResources().getString(R.string.rtfn_submit_order_btn_text_pay));
            getRightButton().setTextColor(getResources().getColorStateList(R.color.rtfn_color_state_list));
            getRightButton().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != selectedPayment) {
                        submitPayment();
                    }
                }
            });
        } else {
            setTitle(getString(R.string.rtfn_rechargeable_card_title));
            disablePayButton();
            getRightButton().setText(R.string.rtfn_rechargeable_card_help);
            getRightButton().setTextColor(getResources().getColorStateList(R.color.rtfn_text_click_black_gray));
            getRightButton().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String helpContent = "";
                    switch (mIndex) {
                        case TAB_CALL:
                            helpContent = callHelpContent;
                            break;

                        case TAB_DATA:
                            helpContent = dataHelpContent;
                            break;
                    }
                    if (!StringUtils2.getInstance().isEmpty(helpContent)) {
                        Intent intent = new Intent(mActivity, AppWebActivity.class);
                        intent.putExtra("content", helpContent);
                        mActivity.startActivity(intent);
                        Track track = new Track(1);
                        track.setPage_id("98")
                                .setPage_col("6114")
                                .setTrack_type("2");
                        TrackUtils.onTrack(track);
                    }
                }
            });
        }
        getLeftButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setupViewPager() {
        // An offscreen limit of 2 with two pages keeps both fragments attached, so neither is
        // destroyed when switching tabs. The initial tab is highlighted and shown from mIndex
        // after the listener is set, so the listener also runs for that first selection.
        viewPager.setNoScroll(false);
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter = new PagerAdapter(getSupportFragmentManager(), 2);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position is mapped to mIndex only for the two known tabs; onHiddenChanged(false)
                // is called by hand to tell the newly shown fragment it is visible, since paging
                // does not trigger that callback. The track event records the position counted
                // from one and the tab's label text.
                updateTabState(position);
                switch (position) {
                    case TAB_CALL:
                        mIndex = TAB_CALL;
                        break;

                    case TAB_DATA:
                        mIndex = TAB_DATA;
                        break;
                }
                if (null != pagerAdapter) {
                    pagerAdapter.getItem(position).onHiddenChanged(false);
                }
                Track track = new Track(1);
                track.setPage_id("98")
                        .setPage_col("6115")
                        .setTrack_type("2")
                        .setCol_position((position+1)+"")
                        .setCol_pos_content((position == 0)?tvCallCost.getText().toString():tvDataCost.getText().toString());
                TrackUtils.onTrack(track);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        updateTabState(mIndex);
        viewPager.setCurrentItem(mIndex, true);
    }

    public void setPhone(String phone) {
        // Example: a 10-character number, or any number before an item is chosen, hides the price,
        // disables the button and drops any selected item, so the user must pick an item again
        // after fixing the number.
        mPhone = phone;
        if (!StringUtils2.getInstance().isEmpty(phone) && phone.length() == 11 && selectedItem != null) {
            enablePayButton();
        } else {
            tvValueTip.setVisibility(View.GONE);
            tvPayValue.setVisibility(View.GONE);
            disablePayButton();
            selectedItem = null;
        }
    }

    public void resetPhoneState() {
        // Same reset as the invalid-phone branch of setPhone, without storing a new number.
        tvValueTip.setVisibility(View.GONE);
        tvPayValue.setVisibility(View.GONE);
        disablePayButton();
        selectedItem = null;
    }

    private void enablePayButton() {
        // Both this and disablePayButton show the price views whenever the payment list is
        // visible; they differ only in the enabled flag and the button background.
        if (lvPayList.getVisibility() == View.VISIBLE) {
            tvValueTip.setVisibility(View.VISIBLE);
            tvPayValue.setVisibility(View.VISIBLE);
        }
        tvPayNow.setEnabled(true);
        tvPayNow.setTextColor(ResourceUtils.getInstance().getResources2(mContext).getColor(R.color.rtfn_white));
        tvPayNow.setBackgroundColor(ResourceUtils.getInstance().getResources2(mContext).getColor(R.color.rtfn_color_db384c));
    }

    private void disablePayButton() {
        if (lvPayList.getVisibility() == View.VISIBLE) {
            tvValueTip.setVisibility(View.VISIBLE);
            tvPayValue.setVisibility(View.VISIBLE);
        }
        tvPayNow.setEnabled(false);
        tvPayNow.setTextColor(ResourceUtils.getInstance().getResources2(mContext).getColor(R.color.rtfn_white));
        tvPayNow.setBackgroundColor(ResourceUtils.getInstance().getResources2(mContext).getColor(R.color.rtfn_grey_888888));
    }

    public void showPayBar() {
        rlPayBar.setVisibility(View.VISIBLE);
    }

    public void hidePayBar() {
        rlPayBar.setVisibility(View.GONE);
    }

    public void setCallHelpContent(String content) {
        callHelpContent = content;
    }

    public void setDataHelpContent(String content) {
        dataHelpContent = content;
    }

    public void selectItem(NetRechargeableInfo.Item item, int index, final String skuId, boolean noConfrim) {
        // The index argument identifies which fragment reported the item (1 for the call page, 2
        // for the data page, matching PagerAdapter), and the item is kept only when it matches the
        // current tab. A null item changes nothing, and an item from the other tab leaves the
        // previous selection in place.
        if (null != item) {
            switch (mIndex) {
                case TAB_CALL:
                    if (index == 1) selectedItem = item;
                    break;

                case TAB_DATA:
                    if (index == 2) selectedItem = item;
                    break;
            }
            // The price shows only with an 11-character phone; when the caller passes a sku id
            // equal to the selected item's and noConfrim is false, the recharge is submitted at
            // once without a tap on the pay button.
            if (!StringUtils2.getInstance().isEmpty(mPhone) && mPhone.length() == 11 && selectedItem != null) {
                showPrice(selectedItem.mallPrice,selectedItem.goodsName);
                if (!StringUtils2.getInstance().isEmpty(skuId) && selectedItem.skuId.equals(skuId) && !noConfrim) {
                    submitRecharge();
                }
            }
        }
    }

    private void showPrice(String price,final String goodsName){
        // Each call replaces the pay button's listener, so the goods name in the track event is
        // the one from the latest call. On tap a chosen payment method wins; otherwise the
        // recharge starts only when Utils.checkLoginForResult returns true, with REQUEST_LOGIN as
        // its request code.
        tvValueTip.setVisibility(View.VISIBLE);
        tvPayValue.setVisibility(View.VISIBLE);
        Utils.setPriceTextFlag(tvPayValue, price, 0, true);
        enablePayButton();
        tvPayNow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPaymentMode)  {
                    Track track = new Track(1);
                    track.setPage_id("98")
                            .setPage_col("6116")
                            .setTrack_type("2")
                            .setCol_pos_content(goodsName);
                    TrackUtils.onTrack(track);
                }
                if (null != selectedPayment) {
                    submitPayment();
                } else if (Utils.checkLoginForResult(mActivity, REQUEST_LOGIN)) {
                    KeyboardUtils.getInstance().hideSoftInput(mActivity);
                    submitRecharge();
                }
            }
        });
    }

    public void submitPayment() {
        // selectedPayment must be non-null; the two callers in this class check it before calling.
        // Once the countdown has run out, the timeout dialog is shown with no custom message
        // instead of starting payment.
        if(mIsFinished){
            showPaymentTimeoutDialog(null,orderId);
        }else {
            startPay(selectedPayment.getPay_code(), orderId, null, null);
        }
    }

    public void submitRecharge() {
        // An empty phone shows a toast, and a missing item silently does nothing. On success the
        // progress dialog stays open into queryVirtualOrder, whose handleResponseError closes it;
        // every failure path closes it here or in onRequestError.
        if (StringUtils2.getInstance().isEmpty(mPhone)) {
            ToastManager.getInstance().show(mContext, R.string.rtfn_rechargeable_card_tip_phone_is_empty);
        } else {
            if (null != selectedItem) {
                ProgressDialogUtils.showDialog(mActivity, false);
                OrderApi.getInstance().requestProductCheck(mPhone, selectedItem.skuId, selectedItem.mallPrice, new RequestCallback() {
                    @Override
                    public void onSuccess(int errorType, ApiResponse r, boolean isToast, String strMessage) {
                        if (null == r || r.errorCode != 0) {
                            if (null == r) {
                                LogManager.getInstance().e("isError ====> 操作失败：net == null");
                            } else {
                                // Code 11001 opens the price-change dialog for the selected sku,
                                // 11003 shows a fixed toast, and any other code shows the server's
                                // errorDesc.
                                switch (r.errorCode) {
                                    case 11001:
                                        //价格已变动
                                        showPriceChangeDialog(selectedItem.skuId);
                                        break;

                                    case 11003:
                                        //商品已下架
                                        ToastManager.getInstance().show(mContext, R.string.rtfn_rechargeable_card_tip_shop_off);
                                        break;

                                    default:
                                        ToastManager.getInstance().showShort(mContext, r.errorDesc);
                                        break;
                                }
                                LogManager.getInstance().e("isError ====> 操作失败：status:{" + r.errorCode + "}/message:{" + r.errorDesc + "}");
                            }
                            ProgressDialogUtils.fadeOut();
                        } else if (r.isOperationSuccessful()) {
                            queryVirtualOrder(mPhone);
                        } else {
                            ProgressDialogUtils.fadeOut();
                        }
                    }

                    @Override
                    public void onError(int errorType, int errorCode, String errorMessage, String strMessage) {
                        onRequestError(errorType, errorCode, errorMessage);
                    }
                });
            }
        }
    }

    private void queryVirtualOrder(final String phone) {
        // Requests an order for the phone; the response body is cast to NetVirtualGetOrder, whose
        // order id and pay code feed loadPaymentList. A null body or an unsuccessful operation
        // stops the flow with no message.
        OrderApi.getInstance().requestPayment(phone, new RequestCallback() {
            @Override
            public void onSuccess(int errorType, ApiResponse r, boolean isToast, String strMessage) {
                if (handleResponseError(errorType, r)) {
                    return;
                }
                if (r.isOperationSuccessful()) {
                    NetVirtualGetOrder virtualOrder = (NetVirtualGetOrder) r.getBody();
                    if (null != virtualOrder) {
                        loadPaymentList(virtualOrder.orderId, virtualOrder.pay_code);
                    }
                }
            }

            @Override
            public void onError(int errorType, int errorCode, String errorMessage, String strMessage) {
                onRequestError(errorType, errorCode, errorMessage);
            }
        });
    }

    private void showPriceChangeDialog(final String skuId) {
        // Positive passes the phone and sku id with true to the current page's fragment through
        // setCardInfo; negative passes them with false to every page. Both dismiss the dialog
        // first and send their own track event.
        new MaterialDialog.Builder(mActivity).title(R.string.rtfn_bind_warn_title)
                .content(R.string.rtfn_rechargeable_card_tip_price_change)
                .positiveText(R.string.rtfn_bind_warn_ok)
                .negativeText(R.string.rtfn_bind_warn_cannel)
                .positiveColorRes(R.color.rtfn_color_blue_009688)
                .negativeColorRes(R.color.rtfn_color_blue_009688)
                .callback(new MaterialDialog.ButtonCallback() {
                          @Override
                          public void onPositive(MaterialDialog dialog) {
                              dialog.dismiss();
                              if (null != pagerAdapter) {
                                  ((RechargeableCardFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).setCardInfo(mPhone, skuId, true);
                              }
                              Track track = new Track(1);
                              track.setPage_id("98")
                                      .setPage_col("6117")
                                      .setTrack_type("2");
                              TrackUtils.onTrack(track);
                          }

                          @Override
                          public void onNegative(MaterialDialog dialog) {
                              dialog.dismiss();
                              for (int i = 0; i < pagerAdapter.getCount(); i++) {
                                  ((RechargeableCardFragment) pagerAdapter.getItem(i)).setCardInfo(mPhone, skuId, false);
                              }
                              Track track = new Track(1);
                              track.setPage_id("98")
                                      .setPage_col("6118")
                                      .setTrack_type("2");
                              TrackUtils.onTrack(track);
                          }
                      }
                ).show();
    }

    private void loadPaymentList(final String orderId,
                                 final int paycode) {
        // Fetches the order's payment methods. Each logo gets getLogoUrlBase prepended by plain
        // concatenation with no separator added, so base "B/" and logo "x.png" give "B/x.png".
        // showPaymentList must run before the countdown block, because the remaining-time views
        // are only looked up when it inflates the list header.
        OrderApi.getInstance().requestOrderDetail(orderId, new RequestCallback() {
            @Override
            public void onSuccess(int errorType, ApiResponse r, boolean isToast, String strMessage) {
                // handleResponseError also closes the progress dialog and rules out a null
                // response before isOperationSuccessful is read.
                if (!handleResponseError(errorType, r) && r.isOperationSuccessful()) {
                    SubmitOrderPaymentBean orderPayment = (SubmitOrderPaymentBean) r.getBody();
                    if (!StringUtils2.getInstance().isEmpty(orderPayment.getPaymentList())) {
                        ArrayList<SubmitOrderPayment> submitOrderPayments = orderPayment.getPaymentList();
                        for (SubmitOrderPayment payment : submitOrderPayments) {
                            payment.setLogo(orderPayment.getLogoUrlBase() + payment.getLogo());
                        }
                        showPaymentList(orderId, submitOrderPayments, paycode);
                    }
                    if(!StringUtils2.getInstance().isEmpty(orderPayment.getPaymentList()) && orderPayment.getPayBar() != null){
                        PayBar payBar = orderPayment.getPayBar();
                        // The countdown starts only with a non-empty payment list and a positive
                        // pay_limit; formatCountDown runs before startCountDown so tickInterval
                        // already fits the starting time, for example 30 seconds for 2 hours.
                        if(payBar.pay_limit > 0){
                            llRemainingTime.setVisibility(View.VISIBLE);
                            tvRemaining.setText(payBar.pay_limit_content);
                            payLimitMillis =  payBar.pay_limit;
                            tvRemainingTime.setText(formatCountDown(payLimitMillis));
                            startCountDown(tickInterval);
                        }
                    }
                }else if(r!= null && r.errorCode == 90001){
                    getRightButton().setEnabled(false);
                    showPayBar();
                    disablePayButton();
                    rlContent.setVisibility(View.GONE);
                    showPaymentTimeoutDialog(r.errorDesc, orderId);
                }
            }

            @Override
            public void onError(int errorType, int errorCode, String errorMessage, String strMessage) {
                onRequestError(errorType, errorCode, errorMessage);
            }
        });
    }

    private void showPaymentList(String orderId, ArrayList<SubmitOrderPayment> payments, int paycode) {
        // Switches the layout from item selection to the payment list. Entering payment mode from
        // here sets isFromIntentEmpty false so Back returns to selection; in order-pay mode
        // payment mode is already on, so the flag is left as it was.
        ProgressDialogUtils.fadeOut();
        lvPayList.setVisibility(View.VISIBLE);
        showPayBar();
        rlContent.setVisibility(View.GONE);
        if (false == isPaymentMode) {
            isFromIntentEmpty = false;
            setPaymentMode(true);
        }
        paymentListAdapter = new PaymentListAdapter(mContext, imageLoader, payments, false);
        // The header is replaced on each call because the remaining-time fields point into it; the
        // old one is removed first so the list never holds two headers.
        if (lvPayList.getHeaderViewsCount() > 0) {
            lvPayList.removeHeaderView(payListHeader);
        }
        payListHeader = createPayListHeader();
        lvPayList.addHeaderView(payListHeader);
        lvPayList.setAdapter(paymentListAdapter);
        lvPayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 减去列表头部
                position--;
                // Positions count the header as row 0, so after the decrement a header tap gives
                // -1 and is ignored. selectedPayment is assigned for any row, but the row is
                // highlighted and the buttons enabled only when its description is empty.
                if (position >= 0) {
                    selectedPayment = paymentListAdapter.getList().get(position).getPayment();
                    if (null != selectedPayment && StringUtils.isEmpty(selectedPayment.getDesc())) {
                        paymentListAdapter.setSelected(position);
                        enablePayButton();
                        getRightButton().setEnabled(true);
                    }
                }
            }
        });
        // With pay code 0, setSelected(0) runs and both pay buttons stay disabled until the user
        // taps a row; any other code is passed to selectByPayCode and the right button is enabled.
        if (paycode == 0) {
            paymentListAdapter.setSelected(paycode);
            disablePayButton();
            getRightButton().setEnabled(false);
        } else {
            selectedPayment = paymentListAdapter.selectByPayCode(paycode);
            getRightButton().setEnabled(true);
        }

        // Recording the order id and clearing mIsFinished here makes later submitPayment calls
        // target this order with a fresh timeout state.
        this.orderId = orderId;
        mIsFinished = false;
    }

    @Override
    public boolean handleResponseError(int errorType, ApiResponse r) {
        ProgressDialogUtils.fadeOut();
        boolean error;
        if (null == r || r.errorCode != 0) {
            if (null == r) {
                LogManager.getInstance().e("isError ====> 操作失败：net == null");
            } else {
                ToastManager.getInstance().showShort(mContext, r.errorDesc);
                LogManager.getInstance().e("isError ====> 操作失败：status:{" + r.errorCode + "}/message:{" + r.errorDesc + "}");
            }
            error = true;
        } else {
            error = false;
        }
        return error;
    }

    private void onRequestError(int errorType, int errorCode, String errorMessage) {
        // Request-level failures only close the progress dialog; no message is shown.
        ProgressDialogUtils.fadeOut();
    }

    private void updateTabState(int index) {
        // Resets both tabs before highlighting one, so an index other than the two tabs leaves
        // neither highlighted.
        vLineCallCost.setVisibility(View.INVISIBLE);
        vLineDataCost.setVisibility(View.INVISIBLE);
        tvCallCost.setTextColor(ResourceUtils.getInstance().getResources2(mContext).getColor(R.color.rtfn_color_black));
        tvDataCost.setTextColor(ResourceUtils.getInstance().getResources2(mContext).getColor(R.color.rtfn_color_black));
        switch (index) {
            case TAB_CALL:
                vLineCallCost.setVisibility(View.VISIBLE);
                tvCallCost.setTextColor(ResourceUtils.getInstance().getResources2(mContext).getColor(R.color.rtfn_color_db384c));
                break;

            case TAB_DATA:
                vLineDataCost.setVisibility(View.VISIBLE);
                tvDataCost.setTextColor(ResourceUtils.getInstance().getResources2(mContext).getColor(R.color.rtfn_color_db384c));
                break;
        }
    }

    private class PagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Caches one fragment per slot so getItem returns the same instance every time; the
         * activity calls getItem directly to reach the live fragments, which depends on this
         * cache.
         */
        private Fragment[] fragments;

        public PagerAdapter(FragmentManager fm, int count) {
            super(fm);
            fragments = new Fragment[count];
        }

        @Override
        public Fragment getItem(int position) {
            // Fragments are built lazily with the current phone, a page code of 1 or 2 that
            // selectItem matches against, and whether this page is the tab selected at creation.
            if (fragments[position] == null) {
                switch (position) {
                    case TAB_CALL:
                        fragments[position] = RechargeableCardFragment.newInstance(mPhone, 1, mIndex == position);
                        break;

                    case TAB_DATA:
                        fragments[position] = RechargeableCardFragment.newInstance(mPhone, 2, mIndex == position);
                        break;
                }
            }
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    @Override
    protected DefaultFNMonitor createStatisticsListener() {
        return new ExitCallback();
    }

    private class ExitCallback extends DefaultFNMonitor {
        @Override
        public void onLoginChanged() {
            isFinishRequested = true;
        }
    }

    private View createPayListHeader() {
        // Inflated against the list with attachToRoot false so it gets list layout params without
        // being attached; the three remaining-time views are looked up here and the countdown code
        // writes to them.
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.rtfn_view_recharge_paylist_header, lvPayList, false);
        llRemainingTime = (LinearLayout) headerView.findViewById(R.id.ll_remaining_time);
        tvRemaining = (TextView) headerView.findViewById(R.id.tv_remaining);
        tvRemainingTime = (TextView) headerView.findViewById(R.id.tv_remaining_time);
        return headerView;
    }

    private void startCountDown(Long tickInterval){
        // Cancels any running timer first so only one updates the text. The timer counts down from
        // the current payLimitMillis with the given period. In onTick, formatCountDown may shrink
        // tickInterval; when the value before the call is larger, the timer restarts at the new
        // period from the current remaining time. Example: with 2 hours left the period is 30
        // seconds; once a tick finds 1 hour 30 seconds or less, the period drops to 1 second and
        // the timer restarts.
        cancelCountDown();
        countDownTimer = new CountDownTimer(payLimitMillis,tickInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                payLimitMillis = millisUntilFinished;
                Long historyTickInterval = RechargeableCardActivity.this.tickInterval;
                tvRemainingTime.setText(formatCountDown(payLimitMillis));
                if(historyTickInterval > RechargeableCardActivity.this.tickInterval){
                    startCountDown(RechargeableCardActivity.this.tickInterval);
                }
            }

            @Override
            public void onFinish() {
                // After expiry, submitPayment shows the timeout dialog instead of starting
                // payment. showPaymentList clears the flag when a payment list is shown again.
                mIsFinished = true;
                tvRemainingTime.setText(formatCountDown(0l));
            }
        };
        countDownTimer.start();
    }

    private void cancelCountDown(){
        // The null check lets this run before any timer exists, as onBackPressed and onDestroy may
        // do; clearing the field keeps a second call from cancelling again.
        if(null != countDownTimer){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private String formatCountDown(Long millisUntilFinished){
        // Has a side effect: every call resets tickInterval from the remaining time, which
        // startCountDown relies on. Above 24 hours 30 minutes the period is 30 minutes, above 1
        // hour 30 seconds up to that it is 30 seconds, and at 1 hour 30 seconds or less it is 1
        // second.
        String countDown = "";
        // 根据剩余时间调整刷新间隔
        if(millisUntilFinished > 24*ONE_HOUR+30*ONE_MINUTE){
            tickInterval = 30*ONE_MINUTE;
        }
        if(millisUntilFinished > ONE_HOUR+30*ONE_SECOND && millisUntilFinished <= 24*ONE_HOUR+30*ONE_MINUTE){
            tickInterval = 30*ONE_SECOND;
        }
        if(millisUntilFinished > ONE_MINUTE+2*ONE_SECOND && millisUntilFinished <= ONE_HOUR+30*ONE_SECOND){
            tickInterval = ONE_SECOND;
        }
        if(millisUntilFinished <= ONE_MINUTE+2*ONE_SECOND){
            tickInterval = ONE_SECOND;
        }

        // The text shows the largest unit and one smaller unit, truncating the rest. Examples:
        // 90,061,000 ms is 1 day 1 hour; 7,260,000 ms is 2 hours 1 minute; 125,000 ms is 2 minutes
        // 5 seconds; 59,900 ms is 59 seconds. At exact edges the smaller unit wins, so 24 hours
        // shows as 24 hours 0 minutes and 1 hour as 60 minutes 0 seconds.
        if(millisUntilFinished > 24*ONE_HOUR ){
            int days = (int)(millisUntilFinished/ONE_DAY);
            int hours = (int)(millisUntilFinished/ONE_HOUR) - days*24;
            countDown = days+getString(R.string.rtfn_home_countdown_day)+hours+getString(R.string.rtfn_home_countdown_hour);
        }else if(millisUntilFinished >ONE_HOUR && millisUntilFinished <=24*ONE_HOUR){
            int hours = (int)(millisUntilFinished/ONE_HOUR);
            int minutes = (int)(millisUntilFinished/ONE_MINUTE) - hours*60;
            countDown = hours+getString(R.string.rtfn_home_countdown_hour)+minutes+getString(R.string.rtfn_home_countdown_minute);
        }else if(millisUntilFinished > ONE_MINUTE && millisUntilFinished <= ONE_HOUR){
            int minutes = (int)(millisUntilFinished/ONE_MINUTE);
            int seconds = (int)(millisUntilFinished/ONE_SECOND) - minutes*60;
            countDown = minutes+getString(R.string.rtfn_home_countdown_minute)+seconds+getString(R.string.rtfn_home_countdown_second);
        }else if(millisUntilFinished <= ONE_MINUTE){
            int seconds = (int)(millisUntilFinished/ONE_SECOND);
            countDown = seconds+getString(R.string.rtfn_home_countdown_second);
        }
        return countDown;
    }

    public void showNoServiceTip(String Message) {
        // An empty message leaves the tip in its current state rather than hiding it.
        if (!StringUtils.isEmpty(Message)) {
            llNoServiceTip.setVisibility(View.VISIBLE);
            tvNoServiceTip.setText(Message);
        }
    }

    public void hideNoServiceTip() {
        llNoServiceTip.setVisibility(View.GONE);
    }
}
