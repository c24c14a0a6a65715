/*
 * Runs the order-confirmation screen. It asks SubmitOrderDataPresenter for a quote, builds a
 * SubmitOrderAdapter list from the SubmitOrderResponseInfo it gets back, and keeps the pay
 * buttons, price bar and floating address bar in step with that response. User actions in adapter
 * rows or in child activities change adapter state or the shared SubmitOrderBean, then
 * loadData(true) queries again and handleSubmitOrderResult either builds the list, refreshes it,
 * or shows a dialog chosen by error code. Submitting goes through requestSubmitOrder: a
 * SubmitOrderData snapshot from SubmitOrderDataBuilder is checked first, and VVIP verification or
 * a pay-password dialog may come before the order is sent. Cart quantity edits are batched for 500
 * ms and sent to ShopcartModel, whose Observer callback reloads the quote. Static payment fields
 * outlive the activity instance.
 */
package com.calmebex.market.order.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.StringUtils2;
import com.torsano.lib.core.app.ThreadManager;
import com.torsano.lib.core.ible.ExNetIble;
import com.calmebex.market.ui.AddressEditActivity;
import com.calmebex.market.R;
import com.calmebex.market.account.activity.ChangePayWordActivity;
import com.calmebex.market.account.activity.CouponListActivity;
import com.calmebex.market.account.activity.NormalWebActivity;
import com.calmebex.market.account.auth.activity.LoginActivity;
import com.calmebex.market.account.bean.CouponRequestMutexData;
import com.calmebex.market.application.FNApplication;
import com.calmebex.market.application.FNConstants;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.common.adapter.ErrorListAdapter;
import com.calmebex.market.common.bean.newbean.ShopcartRow;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.common.location.AddressManager;
import com.calmebex.market.common.location.LocationHelper;
import com.calmebex.market.common.monitor.defaults.DefaultFNMonitor;
import com.calmebex.market.common.request.ApiRequestManager;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.home.activity.MainFastMatchActivity;
import com.calmebex.market.html5.activity.AppWebActivity;
import com.calmebex.market.order.adapter.ExplainAdapter;
import com.calmebex.market.order.adapter.exceptiongoods.ExceptionGoodsAdapter;
import com.calmebex.market.order.adapter.exceptionmarketing.ExceptionMarketingAdapter;
import com.calmebex.market.order.adapter.submitorder.SubmitOrderAdapter;
import com.calmebex.market.order.adapter.submitorder.data.SubmitOrderVVIPData;
import com.calmebex.market.order.adapter.submitorder.row.FastDistributionRow;
import com.calmebex.market.order.adapter.submitorder.row.IdentityRow;
import com.calmebex.market.order.adapter.submitorder.row.PackageTimeRow;
import com.calmebex.market.order.adapter.submitorder.row.SubmitOrderCouponCardRow;
import com.calmebex.market.order.adapter.submitorder.row.SubmitOrderPackageRow;
import com.calmebex.market.order.adapter.submitorder.row.SubmitOrderVVIPRow;
import com.calmebex.market.order.api.DeliveryApi;
import com.calmebex.market.order.bean.AddressInfo;
import com.calmebex.market.order.bean.AdminGoodsInfoBean;
import com.calmebex.market.order.bean.AdminInvoiceBean;
import com.calmebex.market.order.bean.AdminOrderPackage;
import com.calmebex.market.order.bean.Amount;
import com.calmebex.market.order.bean.Commodity;
import com.calmebex.market.order.bean.Consignee;
import com.calmebex.market.order.bean.DingshidaBean;
import com.calmebex.market.order.bean.ExceptionCampaignInfo;
import com.calmebex.market.order.bean.ExceptionGoodsInfo;
import com.calmebex.market.order.bean.HuaBeiInfo;
import com.calmebex.market.order.bean.InvoiceBean;
import com.calmebex.market.order.bean.InvoiceCompany;
import com.calmebex.market.order.bean.NeedFourOrderBean;
import com.calmebex.market.order.bean.OrderErrorBean;
import com.calmebex.market.order.bean.OrderErrorRequestBean;
import com.calmebex.market.order.bean.OrderOnTimeBean;
import com.calmebex.market.order.bean.PackageWithTimeInfo;
import com.calmebex.market.order.bean.ShopCardPassword;
import com.calmebex.market.order.bean.ShopCartInfo;
import com.calmebex.market.order.bean.Storelist;
import com.calmebex.market.order.bean.SubmitInvoiceData;
import com.calmebex.market.order.bean.SubmitOrderBean;
import com.calmebex.market.order.bean.SubmitOrderPayment;
import com.calmebex.market.order.bean.SubmitOrderResponseInfo;
import com.calmebex.market.order.bean.SupportStoreTag;
import com.calmebex.market.order.bean.VVIPCardDetailBean;
import com.calmebex.market.order.callback2.FreightDetailCallback;
import com.calmebex.market.order.model.SubmitOrderDataModel;
import com.calmebex.market.order.presenter.BasePresenter;
import com.calmebex.market.order.presenter.DefaultAddressDataPresenter2;
import com.calmebex.market.order.presenter.ShopCardPasswordDataPresenter;
import com.calmebex.market.order.presenter.SubmitOrderDataPresenter;
import com.calmebex.market.order.presenter.AdminOrderDataPresenter;
import com.calmebex.market.order.presenter.RequestPayDataPresenter;
import com.calmebex.market.order.type.PayCode;
import com.calmebex.market.order.view.AutoHideKeyboardListView;
import com.calmebex.market.shopcart.bean.CartModifyType;
import com.calmebex.market.shopcart.bean.ErrorListItem;
import com.calmebex.market.shopcart.bean.Request.CartModifyRequestData;
import com.calmebex.market.shopcart.bean.ShopCartResponInfo;
import com.calmebex.market.shopcart.bean.UsingType;
import com.calmebex.market.shopcart.model.ShopcartModel;
import com.calmebex.market.shopcart.view.CartNumControl;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.FNNavigationBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * @title 提交订单
 */
public class SubmitOrderActivity extends PaymentBaseActivity implements View.OnClickListener, ExNetIble, IdentityRow.BackListener, Observer {
    /**
     * Request code for ChangePayWordActivity when no pay password exists yet; onActivityResult
     * stores the returned password on RESULT_OK, and otherwise clears the password and the
     * selected coupons, then refreshes either way.
     */
    public static final int REQUEST_PAY_WORD = 6;
    /**
     * Request code used when forgetPassword opens ChangePayWordActivity; whatever the result,
     * onActivityResult reopens the password dialog with no error code.
     */
    public static final int REQUEST_CHANGE_PAY_WORD = 17;
    /**
     * These mirror the 1 and 0 that discountOperation is compared against when building requests;
     * refreshWithDiscount receives one of them.
     */
    public static final int DISCOUNT_OPERATION_ON = 1;
    public static final int DISCOUNT_OPERATION_OFF = 0;
    public static final String TYPE_ONE = "1";
    public static final String TYPE_TWO = "2";
    /**
     * Extra key of the RESULT_OK intent that handleOrderErrorResult returns to the caller,
     * carrying the prompt_info text of the OrderErrorBean.
     */
    public static final String RETURN_CART_TIPS_KEY = "return_cart_tips";
    public static final int SHOP_ORDER_NONE = 0;
    /**
     * Request codes handed to startActivityForResult; onActivityResult dispatches on them. Apart
     * from the codes equal to 16, each value here is distinct, so a branch matches exactly one
     * launcher.
     */
    public static final int REQUEST_ADDRESS_BOOK = 1;
    public static final int REQUEST_CHOOSE_PAYMENT = 2;
    public static final int REQUEST_PAYMENT = 16;
    public static final int REQUEST_COUPON = 3;
    public static final int REQUEST_NEW_ADDRESS = 4;
    public static final int REQUEST_EDIT_ADDRESS = 5;
    public static final int REQUEST_INVOICE = 7;
    public static final int REQUEST_VVIP_CARD = 8;
    /**
     * After login returns RESULT_OK the screen reloads from scratch with loadData(false), that is
     * in INITIALIZE state; any other result returns early and nothing reloads.
     */
    public static final int REQUEST_LOGIN = 9;
    /**
     * PAYMENT, PAY_RESULT and PAY_LIST all equal 16, so they cannot be told apart by code.
     */
    public static final int REQUEST_PAY_RESULT = 16;
    public static final int REQUEST_DEFAULT = 0;
    /**
     * The pay list for submission is launched with this code. onActivityResult tests it before any
     * other code, so every result with request code 16 enters that first branch.
     */
    public static final int REQUEST_PAY_LIST = 16;

    /**
     * Static, so it is shared by every instance and kept after the activity closes. It is set by
     * selectHuaBeiPayment and by payment results, preferred over cachedPayment in
     * SubmitOrderDataBuilder.build, and cleared there when the pay code is 0.
     */
    private static SubmitOrderPayment selectedPayment;
    /**
     * Filled from the "selectedPaymentFromBack" extra when the payment chooser or the address book
     * is canceled with data; openPayListForChoose and build fall back to it when selectedPayment
     * is null.
     */
    private static SubmitOrderPayment cachedPayment;
    /**
     * Static copy of the delivery row's checked value, taken at the start of requestSubmitOrder so
     * the following build() passes it into SubmitOrderData.
     */
    private static int packageType = 0;

    /**
     * Time of the last call to isClickAllowed, in milliseconds; it starts at 0, so the first tap
     * always passes.
     */
    private long lastClickTime;

    // 收货地址从地址管理页面返回
    boolean returnFromAddressSelection;
    /**
     * Untyped per-activity store. The key "vvip_callback" holds a VipToggleCallback:
     * refreshAfterQuery calls onToggle on success, a failed query calls onReset, and in both cases
     * the entry is then removed.
     */
    private Map<String, Object> extraMap = new HashMap<>();

    /**
     * Null until initialize runs after the first successful response; most getters below return a
     * default while it is null, and the store-related setters keep their values in fields instead.
     */
    private SubmitOrderAdapter adapter;
    /**
     * Order type from the last successful response, compared against SubmitOrderBean.OrderType
     * values to switch presale, combination and contract behavior.
     */
    private int isSeperate;
    /**
     * Set by CloseMonitor.onCartRefresh; the next onResume then finishes the activity.
     */
    private boolean closeRequested;
    /**
     * Presale default pay type from the response, updated only for PRE_SALE orders; while it is 0,
     * refreshPayButton requires a presale phone and the agree checkbox.
     */
    private int preSaleType;

    /**
     * Read by refreshPayButton for presale orders and sent to the pay list as "isPreSaleAgree";
     * tapping its label toggles it.
     */
    private CheckBox agreeBargainCheckBox;// 同意预售的checkBox
    private TextView totalPriceLabel;
    private TextView agreeBargainLabel;
    /**
     * Shows the total price, with the score total appended when positive; hidden when the response
     * has no Amount.
     */
    private TextView priceView;// 价格
    private TextView priceTipView;
    /**
     * Mirrors the navigation bar's right text button: refreshPayButton gives both the same label
     * and enabled state, and both run requestSubmitOrder.
     */
    private TextView payButton;// 支付按钮
    private RelativeLayout agreeBargainLayout;
    /**
     * Holds the spacers space_for_address_bar and space_for_agree_bar, which are shown while the
     * floating address bar or the agree bar covers the list bottom so the last rows stay
     * reachable.
     */
    private View footerView;// listview 的footerview
    private AutoHideKeyboardListView listView;
    /**
     * Opened in NormalWebActivity with Type 6 only when Utils.isUrl accepts it; refreshed from
     * each successful response.
     */
    private String protocolUrl = "";
    private InputMethodManager inputMethodManager;
    /**
     * Floating bar that slides in once the list is scrolled past its first item and shows the
     * formatted consignee or a prompt.
     */
    private RelativeLayout floodAddressLayout;// 收货地址布局
    private TextView floodAddressText;// 收货地址
    private Animation floodAddressInAnim;
    private Animation floodAddressOutAnim;
    /**
     * True while the out-animation runs, so onScroll does not restart it on every scroll event;
     * the out-animation listener clears it when the animation ends.
     */
    private boolean floodAddressAnimating = false;
    /**
     * The pending batched cart update; each quantity change replaces it, and onDestroy removes it
     * from ThreadManager so it cannot run after the screen is gone.
     */
    private Runnable pendingCartUpdate;
    /**
     * True when the last SubmitOrderDataPresenter result had error code 0; onBackPressed asks for
     * confirmation only in that case.
     */
    private boolean lastRequestSucceeded;

    /**
     * Each presenter reports through onPresenterResult, and the BodyHolder subtype of the result
     * selects the handler: quote, order-error report, or pay-password check.
     */
    private SubmitOrderDataPresenter presenter = new SubmitOrderDataPresenter(this);
    /**
     * Sends the OrderErrorRequestBean built when the user goes back to the cart from the cart
     * error dialog; its result is handled by handleOrderErrorResult.
     */
    private DefaultAddressDataPresenter2 errorPresenter = new DefaultAddressDataPresenter2(this);
    /**
     * Answers whether a pay password is set and whether a phone is bound; checkPayPassword
     * deposits the callback that receives the answer.
     */
    private BasePresenter basePresenter = new ShopCardPasswordDataPresenter(this); // 购物卡支付密码校验
    /**
     * Consignee held while the adapter does not exist yet; getConsignee reads it until then.
     */
    private Consignee pendingConsignee;
    /**
     * Store-pickup data kept by setSupportStore and selectConsignee while the adapter is null; the
     * matching getters read these fields only in that case.
     */
    private ArrayList<Integer> cvsTypeList;
    private SupportStoreTag supportStoreTag;
    private int supportStore = 0;// 是否支持自提
    /**
     * Cart snapshot taken from ShopcartModel when it notifies this observer with Integer data.
     */
    private ShopCartResponInfo shopcartInfo;
    /**
     * Pending quantity edits, at most one entry per row id; the batched runnable submits the whole
     * list and update() clears it when the cart model reports back.
     */
    private ArrayList<ShopcartRow> shopcartRows = new ArrayList<>();
    /*提交的定时达包裹*/
    private ArrayList<DingshidaBean> dingshidaList = new ArrayList<>();
    /**
     * When it is non-null and its selection is empty, loadData and buildRequestBean mark the
     * request with revoke_default_voucher 1. It is replaced by the coupon list result and
     * pre-filled before that list opens.
     */
    private CouponRequestMutexData couponMutexData;// 优惠券的数据
    /**
     * 1 after a coupon result, 0 after a payment change; copied as "1" or "0" into each request.
     * Other values would leave the request field unset.
     */
    private int discountOperation = 0;
    /**
     * Last quote response, set on success and also on error 3005; many methods read it without a
     * null check, so they expect a load to have completed.
     */
    private SubmitOrderResponseInfo responseInfo;
    /**
     * Delivery-time selections keyed by package unique key, filled by putPackage and read by
     * buildAdminPackages through getPackage.
     */
    private Map<String, PackageWithTimeInfo> packageMap = new HashMap<>();

    /**
     * Set true and back to false within one updateCartRow call, all on the calling thread.
     */
    private boolean isUpdatingCart = false;
    /**
     * Sent as the from-type of the cart modification; set to "21" just before the batched submit.
     */
    private String fromType;
    /**
     * Overseas orders enable payment only while this is true; initialize sets it to true and the
     * protocol row updates it.
     */
    private boolean protocolAgreed;
    /**
     * When true, the pay buttons may be enabled even though the consignee has no area code.
     */
    private boolean hasFreeAddress;

    private TextView poundageView;// 手续费

    /**
     * Builds SubmitOrderData snapshots from the current activity state and keeps the identity card
     * the user typed across builds.
     */
    private final SubmitOrderDataBuilder identityHolder = new SubmitOrderDataBuilder();
    /**
     * Makes the amount tracking event fire once on the first successful response; after that
     * onResume sends it again on each resume.
     */
    private boolean amountTracked = false;

    /**
     * Set after an address result; the next QUERY refresh resets each package's delivery-time
     * choice and then clears it.
     */
    private boolean needReloadAddress = false;

    //用户切换城市标识
    private String removeChangedFlag = "0";

    @Override
    protected boolean handleSavedState(Bundle savedInstanceState) {
        // Read before super so the theme is set before the layout is inflated; isFast also picks
        // button colors, address persistence and the fast-only rows used later.
        isFast = getIntent().getIntExtra("is_seperate", 0) == SubmitOrderBean.OrderType.FAST.getValue();
        if (isFast) {
            setTheme(R.style.rtfn_FastTheme);
        } else {
            setTheme(R.style.rtfn_AppTheme);
        }
        return super.handleSavedState(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_balance;
    }

    @Override
    protected void initData() {
        super.initData();

        // Only the first callback slot is filled: this activity implements ExNetIble, whose
        // onInitNet and onSuccess serve request code 0 from requestOnTimeInfo.
        setCallbacks(this, null, null);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Same page id that every Track event in this class uses.
        pageId = "22";
    }

    @Override
    public void setupNavigationBar(FNNavigationBar navigationBar) {
        super.setupNavigationBar(navigationBar);

        showNavigationBar();

        setTitle(R.string.rtfn_balance_submit);

        getNavigationLine().setBackgroundColor(getResources().getColor(R.color.rtfn_color_line));

        // The right button starts with the "pay" label; refreshPayButton switches it to "submit"
        // when payment is not needed or no method is selected.
        getRightTextButton().setVisibility(View.VISIBLE);
        getRightTextButton().setText(R.string.rtfn_submit_order_btn_text_pay);
        if (isFast) {
            getRightTextButton().setTextColor(getResources().getColorStateList(R.color.rtfn_submit_title_right_fast));
        } else {
            getRightTextButton().setTextColor(getResources().getColorStateList(R.color.rtfn_text_submit_title_right));
        }

        getRightTextButton().setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Inflated without a parent and added as a list footer; its two spacers are toggled later
        // by the address bar and the agree bar.
        footerView = LayoutInflater.from(this).inflate(R.layout.rtfn_layout_submit_order_list_footer, null);

        floodAddressInAnim = AnimationUtils.loadAnimation(this, R.anim.rtfn_anim_submit_order_flood_address_in);
        floodAddressOutAnim = AnimationUtils.loadAnimation(this, R.anim.rtfn_anim_submit_order_flood_address_out);
        // Only the out-animation has a listener: the bar and its spacer are hidden when the slide
        // ends, so the slide stays visible while it runs.
        floodAddressOutAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                footerView.findViewById(R.id.space_for_address_bar).setVisibility(View.GONE);
                // INVISIBLE rather than GONE: onScroll tests for INVISIBLE to decide when to slide
                // the bar back in.
                floodAddressLayout.setVisibility(View.INVISIBLE);
                floodAddressAnimating = false;
            }
        });
        floodAddressLayout = (RelativeLayout) findViewById(R.id.rl_flood_address);
        floodAddressText = (TextView) findViewById(R.id.tv_flood_address);
        // Starts INVISIBLE so the first scroll past the top item triggers the in-animation.
        floodAddressLayout.setVisibility(View.INVISIBLE);

        listView = (AutoHideKeyboardListView) findViewById(R.id.lvMain);
        listView.addFooterView(footerView);
        listView.setSelector(R.drawable.rtfn_bg_transparent);
        listView.setDivider(null);
        // The list asks for the keyboard to be hidden, for example while the user scrolls, and
        // this listener hides it using the list's window token.
        listView.setOnKeyboardHideRequesting(new AutoHideKeyboardListView.OnKeyboardHideRequestListener() {

            @Override
            public void onHideRequested(AbsListView view) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: firstVisibleItem 2 with an invisible bar shows the bar, shows the
                // spacer and plays the slide-in; scrolling back to item 0 plays the slide-out
                // once, because the flag blocks repeats until the animation ends.
                if (firstVisibleItem > 0 && totalItemCount > 0) {
                    if (floodAddressLayout.getVisibility() == View.INVISIBLE) {
                        floodAddressLayout.setVisibility(View.VISIBLE);
                        footerView.findViewById(R.id.space_for_address_bar).setVisibility(View.VISIBLE);
                        floodAddressLayout.clearAnimation();
                        floodAddressLayout.startAnimation(floodAddressInAnim);
                    }
                } else {
                    if (floodAddressLayout.getVisibility() == View.VISIBLE && !floodAddressAnimating) {
                        floodAddressAnimating = true;
                        floodAddressLayout.clearAnimation();
                        floodAddressLayout.startAnimation(floodAddressOutAnim);
                    }
                }
            }
        });

        agreeBargainLayout = (RelativeLayout) findViewById(R.id.rl_agree_bargain_pay);
        agreeBargainCheckBox = (CheckBox) findViewById(R.id.cb_agree_bargain_money);
        // Checking the box can complete the presale conditions, so the pay buttons are recomputed
        // on every change.
        agreeBargainCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                refreshPayButton();
            }
        });
        agreeBargainLabel = (TextView) findViewById(R.id.tv_agree_bargain_money_label);
        agreeBargainLabel.setOnClickListener(this);
        totalPriceLabel = (TextView) findViewById(R.id.tv_total_price_label);
        priceView = (TextView) findViewById(R.id.price);
        priceTipView = (TextView) findViewById(R.id.tv_price_tip);
        payButton = (TextView) findViewById(R.id.pay);
        // Fast orders use their own pay button background; the same isFast choice was made for the
        // theme and the title button colors.
        if (isFast) {
            payButton.setBackgroundResource(R.drawable.rtfn_bg_submit_pay_fast);
        } else {
            payButton.setBackgroundResource(R.drawable.rtfn_bg_btn_shopcart_submit_selector);
        }
        poundageView = (TextView) findViewById(R.id.tv_price_poundage);
        payButton.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        // First load: needRefresh false sends the bean passed into the activity in INITIALIZE
        // state, and the response builds the adapter.
        loadData(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registered here and removed in onPause, so update() runs only while the screen is in the
        // foreground.
        ShopcartModel.oneInstance().addObserver(this);

        if (StringUtils2.getInstance().isContextValid(mContext)) {
            // finish() does not return, so the tracking below still runs in this call.
            if (closeRequested || returnFromAddressSelection) {
                finish();
            }
            // After the first success, each resume sends the amount event again with the last
            // known totals.
            if (responseInfo != null && amountTracked) {
                Amount amount = responseInfo.getAmount();
                if (amount != null) {
                    trackAmount(amount);
                }
            }
        }
    }

    @Override
    public LoadingController.Callback getLoadingState() {
        // Only a retry has an effect: it shows the default content; show and hide do nothing here.
        return new LoadingController.Callback() {

            @Override
            public void show() {

            }

            @Override
            public void onRetry() {
                showDefaultContent();
            }

            @Override
            public void hide() {

            }
        };
    }

    /**
     * Sends a page 22, column 5032 event. The remarks field is a JSON object with goods_total as
     * goods_amount and price_show as freight_amount; with a null amount the event goes out without
     * remarks.
     */
    private void trackAmount(Amount amount) {
        Track track = new Track(1);
        track.setPage_id("22").setPage_col("5032").setTrack_type("1");
        if (amount != null) {
            Map<String, Object> extra = new HashMap<>();
            extra.put("goods_amount", amount.getGoods_total());// 商品总价
            extra.put("freight_amount", amount.getPrice_show());// 运费
            track.setRemarks(JsonConverter.getInstance().toJson(extra));
        }
        TrackUtils.onTrack(track);
    }

    @Override
    protected void onPause() {
        super.onPause();

        ShopcartModel.oneInstance().deleteObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pendingCartUpdate != null) {
            ThreadManager.getInstance().removeCallbacks(pendingCartUpdate);
            pendingCartUpdate = null;
        }
    }

    /**
     * Accessors of extraMap; values are untyped, so callers cast, as refreshAfterQuery does for
     * "vvip_callback".
     */
    public void putExtra2(String key, Object object) {
        extraMap.put(key, object);
    }

    public Object getExtra(String key) {
        return extraMap.get(key);
    }

    public void removeExtra(String key) {
        extraMap.remove(key);
    }

    /**
     * Re-queries in QUERY state and keeps the current discountOperation.
     */
    public void refresh() {
        loadData(true);
    }

    /**
     * Stores the discount operation first, because loadData copies it into the request as "1" or
     * "0".
     */
    public void refreshWithDiscount(int discountOperation) {
        this.discountOperation = discountOperation;
        loadData(true);
    }

    /**
     * Example: tapping the bottom pay button with cash on delivery (PAY_HUODAOFUKUAN) sets pageCol
     * 5024, otherwise 5022; the title button uses 5023 or 5021. Both then call requestSubmitOrder.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_agree_bargain_money_label) {
            agreeBargainCheckBox.setChecked(!agreeBargainCheckBox.isChecked());
        } else if (v.getId() == R.id.pay) {
            if (getPayCode() == PayCode.PAY_HUODAOFUKUAN) {
                pageCol = "5024";
            } else {
                pageCol = "5022";
            }
            requestSubmitOrder();
        } else if (v.getId() == getRightTextButton().getId()) {
            if (getPayCode() == PayCode.PAY_HUODAOFUKUAN) {
                pageCol = "5023";
            } else {
                pageCol = "5021";
            }
            requestSubmitOrder();
        }
    }

    /**
     * Builds the NeedFourOrderBean handed to AddressBookActivity. It combines the shared
     * SubmitOrderBean with the adapter's current payment, card, score, VVIP and balance state, so
     * the address book can quote with the same choices.
     */
    private NeedFourOrderBean buildRequestBean() {
        NeedFourOrderBean bean = new NeedFourOrderBean();

        SubmitOrderBean submitOrderBean = getSubmitOrderBean();

        bean.setIsSeperate(submitOrderBean.getIsSeperate());
        bean.setOverseas(submitOrderBean.getOverseas());//是否区域购
        bean.setConsignee(getConsignee());//默认地址
        bean.setPayCode(getPayCode().getValue());//支付类型
        bean.setCardUsed(getCardUsed());//购物卡
        bean.setUseScore(getUsingScore());//积分
        bean.setVVIPShopPoints(getVVIPShopPoints());
        bean.setVVIPCardNo(getVVIPCardNumber());
        bean.setVVIPCardPhone(getVVIPCardPhone());
        bean.setPreSalePayType(submitOrderBean.getPreSalePayType());
        bean.setAccount_balance(getBalanceUsed());
        // An empty coupon selection asks the server not to apply a default voucher; a null
        // couponMutexData leaves the field unset.
        if (couponMutexData != null && couponMutexData.getmSelected().size() == 0) {
            bean.setrevoke_default_voucher(1);
        }

        if (discountOperation == 1) {
            bean.setIsDiscountOperation("1");
        } else if (discountOperation == 0) {
            bean.setIsDiscountOperation("0");
        }
        return bean;
    }

    /**
     * Shows a blocking progress dialog that onPresenterResult fades out. Without refresh it sends
     * the original bean in INITIALIZE state; with refresh it builds a fresh bean from live state
     * in QUERY state. handleSubmitOrderResult reads this state back to choose initialize or
     * refreshAfterQuery.
     */
    private void loadData(boolean needRefresh) {
        ProgressDialogUtils.showDialog(this, false);

        SubmitOrderBean submitOrderBean;
        if (!needRefresh) {
            submitOrderBean = getSubmitOrderBean();

            presenter.execute(BasePresenter.Command.SET_MODEL_STATE, SubmitOrderDataModel.State.INITIALIZE
                    .ordinal());
        } else {
            submitOrderBean = buildSubmitBean();

            presenter.execute(BasePresenter.Command.SET_MODEL_STATE, SubmitOrderDataModel.State.QUERY.ordinal());
        }

        // Applied on both paths after the bean is chosen, so the time-slot packages, voucher
        // revocation and discount flag are always current.
        submitOrderBean.setdingshida_package_list(dingshidaList);
        if (couponMutexData != null && couponMutexData.getmSelected().size() == 0) {
            submitOrderBean.setrevoke_default_voucher(1);
        }
        if (discountOperation == 1) {
            submitOrderBean.setIsDiscountOperation("1");
        } else if (discountOperation == 0) {
            submitOrderBean.setIsDiscountOperation("0");
        }

        // The order matters: model state and request data must be set before LOAD_DATA starts the
        // request.
        presenter.execute(BasePresenter.Command.SET_REQUEST_DATA, submitOrderBean);
        presenter.execute(BasePresenter.Command.LOAD_DATA, false);
    }

    private void requestOrderError(MaterialDialog dialog, OrderErrorRequestBean bean) {
        ProgressDialogUtils.showDialog(this, false);

        // The dialog is stored under "dialog" so handleOrderErrorResult can read it back from the
        // result holder and dismiss it.
        errorPresenter.execute(BasePresenter.Command.DEPOSIT, "dialog", dialog);
        errorPresenter.execute(BasePresenter.Command.SET_REQUEST_DATA, bean);
        errorPresenter.execute(BasePresenter.Command.LOAD_DATA, false);
    }

    @Override
    public void onPresenterResult(BasePresenter.PresenterResult result) {
        super.onPresenterResult(result);

        // Error code 9001 opens login and skips every handler and the fadeOut below; a RESULT_OK
        // from login reloads the screen.
        if (result.getErrorCode() == 9001) {
            startActivityForResult(new Intent(SubmitOrderActivity.this, LoginActivity.class), REQUEST_LOGIN);
        } else {
            // Separate if statements rather than else-if: each matching BodyHolder type gets its
            // handler, then the progress dialog fades out.
            if (result instanceof ShopCardPasswordDataPresenter.BodyHolder) {
                ShopCardPasswordDataPresenter.BodyHolder holder = (ShopCardPasswordDataPresenter.BodyHolder) result;
                handlePasswordCheckResult(holder);
            }
            if (result instanceof SubmitOrderDataPresenter.BodyHolder) {
                SubmitOrderDataPresenter.BodyHolder holder = (SubmitOrderDataPresenter.BodyHolder) result;
                handleSubmitOrderResult(holder);
            }
            if (result instanceof DefaultAddressDataPresenter2.BodyHolder) {
                DefaultAddressDataPresenter2.BodyHolder holder = (DefaultAddressDataPresenter2.BodyHolder) result;
                handleOrderErrorResult(holder);
            }

            ProgressDialogUtils.fadeOut();
        }
    }

    /**
     * 处理返回错误
     */
    private void handleOrderErrorResult(DefaultAddressDataPresenter2.BodyHolder result) {
        // On success with an OrderErrorBean, the prompt text goes back to the caller as RESULT_OK
        // under RETURN_CART_TIPS_KEY, the deposited dialog is dismissed and the screen closes. A
        // failure or a null bean does nothing.
        if (result.isSuccess()) {
            OrderErrorBean orderError = result.getOrderError();
            if (orderError != null) {
                setResult(RESULT_OK, new Intent().putExtra(RETURN_CART_TIPS_KEY, orderError.getPrompt_info()));

                MaterialDialog dialog = (MaterialDialog) result.get("dialog");
                if (dialog != null) {
                    dialog.dismiss();
                }

                finish();
            }
        }
    }

    /**
     * 处理请求提交订单结果
     */
    private void handleSubmitOrderResult(final SubmitOrderDataPresenter.BodyHolder result) {
        // Ordinal of the SubmitOrderDataModel.State that loadData set; it decides between building
        // and refreshing the list.
        int ordinal = result.getOrdinal();

        // Checked for any response that has a consignee, even a failed one. Example: an account
        // city code "110100" against a consignee city code extracted from its area code as
        // "310100" sets the flag, and only a successful response acts on it.
        boolean province = false;
        lastRequestSucceeded = result.getErrorCode() == 0;
        if (result.getSubmitOrderResponse() != null && result.getSubmitOrderResponse().getConsignee() != null) {
            Consignee saveConsignee = result.getSubmitOrderResponse().getConsignee();
            String cityCode = Utils.extractCityCode(saveConsignee.getAreaCode());

            if (!FNApplication.getInstance().getAccountInfo().cityCode.equals(cityCode)) {
                province = true;
            }

            // For non-fast orders the consignee's location and city are saved for any response
            // that carries one, success or not; fast orders save it only on success, below.
            if (!isFast) {
                AddressManager.getInstance().saveAddress(saveConsignee.getAddrId(), saveConsignee.getLatitude(), saveConsignee.getLongitude());
                AddressManager.getInstance().updateCity(saveConsignee.getProvince(), saveConsignee.getCityCode(), saveConsignee.getAreaCode(), true);
            }
        }

        if (result.isSuccess()) {
            // Any success resets the removal flag, so only the request right after a removal
            // carries is_remove_changed "1".
            removeChangedFlag = "0";
            responseInfo = result.getSubmitOrderResponse();

            if (responseInfo != null) {
                if (isFast && responseInfo.getConsignee() != null) {
                    saveConsigneeLocation(responseInfo.getConsignee());
                }
                if (province) {
                    showProvinceChangeDialog();
                }

                // support_store 1 passes the pickup tags and store types; any other value only
                // selects the consignee mode.
                if (responseInfo.getSupport_store() == 1) {
                    setSupportStore(responseInfo.getSupport_store(), responseInfo.getSupport_store_tags(), responseInfo.getCvs_type_list());
                } else {
                    selectConsignee(responseInfo.getSupport_store());
                }
                isSeperate = responseInfo.getIs_seperate();
                if (isSeperate == SubmitOrderBean.OrderType.PRE_SALE.getValue()) {
                    preSaleType = responseInfo.getPre_sale_list().getPresale_default();
                }
                protocolUrl = responseInfo.getProtocol_url();

                // Server-confirmed consignee, pay code and order type are written back into the
                // shared bean, which buildSubmitBean and later screens read as the current state.
                SubmitOrderBean submitOrderBean = getSubmitOrderBean();
                submitOrderBean.setConsignee(responseInfo.getConsignee());
                submitOrderBean.setPayCode(responseInfo.getPay_code());
                submitOrderBean.setIsSeperate(responseInfo.getIs_seperate());

                Amount amount = responseInfo.getAmount();
                // The first successful response sends the amount event once; onResume repeats it
                // later.
                if (!amountTracked) {
                    amountTracked = true;
                    trackAmount(amount);
                }

                // Vouchers, score and card figures from the server replace what the bean held, so
                // the next buildSubmitBean starts from confirmed values.
                if (amount != null) {
                    submitOrderBean.setVouchers(amount.getVoucher_discount_info());
                    submitOrderBean.setUseScore(amount.getUse_score());
                    submitOrderBean.setCardUsed(amount.getCard_used());
                    submitOrderBean.setCardRemain(amount.getCard_remain());
                    submitOrderBean.setCardRealRemain(amount.getCard_real_remain());
                }

                // Any other ordinal updates nothing in the list, though fields above were already
                // changed.
                if (SubmitOrderDataModel.State.INITIALIZE.ordinal() == ordinal) {
                    initialize();
                } else if (SubmitOrderDataModel.State.QUERY.ordinal() == ordinal) {
                    refreshAfterQuery();
                }

                //预售
                if (isSeperate == SubmitOrderBean.OrderType.PRE_SALE.getValue()
                        && SubmitOrderBean.PreSalePayType.BARGAIN_PAY.getValue() == responseInfo.getPre_sale_list().getPresale_default()) {
                    // Bargain pay: stores the pay type and the surplus phone from the response,
                    // and shows the agree bar and its footer spacer, which refreshPayButton then
                    // checks.
                    submitOrderBean.setPreSalePayType(responseInfo.getPre_sale_list().getPresale_default());
                    submitOrderBean.setPreSalePhone(responseInfo.getPre_sale_list().getPresale_surplus_phone());
                    agreeBargainLayout.setVisibility(View.VISIBLE);
                    footerView.findViewById(R.id.space_for_agree_bar).setVisibility(View.VISIBLE);
                } else {
                    // Total pay still records its pay type; every other case hides the agree bar
                    // and its spacer.
                    if (isSeperate == SubmitOrderBean.OrderType.PRE_SALE.getValue()
                            && SubmitOrderBean.PreSalePayType.TOTAL_PAY.getValue() == responseInfo.getPre_sale_list().getPresale_default()) {
                        submitOrderBean.setPreSalePayType(responseInfo.getPre_sale_list().getPresale_default());
                    }
                    agreeBargainLayout.setVisibility(View.GONE);
                    footerView.findViewById(R.id.space_for_agree_bar).setVisibility(View.GONE);
                }

                // Because && binds tighter than ||, this reads as (consignee present with an area
                // code) or hasFreeAddress; refreshPayButton below may still disable the buttons.
                if (responseInfo.getConsignee() != null && responseInfo.getConsignee().getAreaCode() != null || hasFreeAddress) {
                    getRightTextButton().setEnabled(true);
                    payButton.setEnabled(true);
                } else {
                    getRightTextButton().setEnabled(false);
                    payButton.setEnabled(false);
                }

                refreshPayButton();

                // A non-empty error_list shows a non-cancelable list dialog. Its confirm calls
                // this class's back(), whose body is empty, so confirming only dismisses it.
                ArrayList<ErrorListItem> items = responseInfo.getError_list();
                if (items != null && items.size() > 0) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(SubmitOrderActivity.this);
                    builder.title(R.string.rtfn_submit_order_error_hint_dlg_title)
                            .titleColorRes(R.color.rtfn_color_grey_696969);

                    // The title is styled only when the account has a city name; otherwise the
                    // dialog has no content text above the list.
                    String cityName = FNApplication.getInstance().getAccountInfo().cityName;
                    if (cityName != null) {
                        //页头标注收货区域
                        String title = String.format(getResources().getString(R.string.rtfn_shop_cart_err_address), " " + cityName + " ");
                        // The padded name is assumed to end the formatted title. Example: a title
                        // "Area: Paris " has length 12; 12 - 5 - 2 gives start 5, so the span
                        // covers " Paris " up to the end.
                        int start = title.length() - cityName.length() - 2;
                        int end = title.length();
                        SpannableString titleFormat = new SpannableString(title);
                        titleFormat.setSpan(new ForegroundColorSpan(getResources().getColor(R.color
                                .rtfn_color_red_db384c)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        titleFormat.setSpan(new AbsoluteSizeSpan(15, true), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        titleFormat.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        titleFormat.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        builder.content(titleFormat)
                                .contentColorRes(R.color.rtfn_color_grey_696969);
                    }
                    // Fonts, margins and dividers are set in the show listener because the title,
                    // buttons and list view exist only once the dialog is shown.
                    builder.customView(dialogListView(new ErrorListAdapter(this, items)), false)
                            .showListener(new DialogInterface.OnShowListener() {
                                @Override
                                public void onShow(DialogInterface dialog) {
                                    if (dialog instanceof MaterialDialog) {
                                        MaterialDialog d = (MaterialDialog) dialog;
                                        d.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                                        d.getTitleView().setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                                        if (d.getContentView() != null) {
                                            d.getContentView().setTextSize(TypedValue
                                                    .COMPLEX_UNIT_SP, 16);
                                            d.getContentView().setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                                        }

                                        View view = d.getActionButton(DialogAction.POSITIVE);
                                        if (view instanceof TextView) {
                                            TextView tv = (TextView)view;
                                            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                        }

                                        ListView lv = (ListView) d.getCustomView();
                                        if (lv != null) {
                                            lv.setBackgroundResource(android.R.color.transparent);
                                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)lv.getLayoutParams();
                                            // The list's parent is cast to a FrameLayout, so its
                                            // margins are FrameLayout.LayoutParams; 15 dp becomes
                                            // pixels through dpToPx.
                                            params.leftMargin = dpToPx(15);
                                            params.rightMargin = dpToPx(15);
                                            lv.setLayoutParams(params);
                                            lv.setDivider(getResources().getDrawable(R.drawable.rtfn_error_list_divider));
                                            lv.setDividerHeight(1);
                                            lv.setHeaderDividersEnabled(false);
                                            lv.setFooterDividersEnabled(false);
                                        }
                                    }
                                }
                            })
                            .cancelable(false)
                            .positiveText(R.string.rtfn_confirm)
                            .positiveColorRes(R.color.rtfn_color_grey_009688)
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    super.onPositive(dialog);
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    back();
                                }
                            })
                            .show();
                }
            }
        } else if (result.getErrorCode() > 10000 && result.getErrorCode() < 60000) {
            // Error codes 10001 to 59999 are shown as a one-item error list built from the
            // description; confirming it leaves the page through super.back().
            ArrayList<ErrorListItem> items = new ArrayList<>();
            ErrorListItem item = new ErrorListItem();
            item.setError_desc(result.getErrorDesc());
            items.add(item);
            showErrorDialog(items);
        } else {
            // The query failed, so a pending VVIP toggle is undone through onReset and the entry
            // is removed before the code-specific handling.
            SubmitOrderVVIPRow.VipToggleCallback callback = ((SubmitOrderVVIPRow.VipToggleCallback) getExtra("vvip_callback"));
            if (callback != null) {
                callback.onReset();
                removeExtra("vvip_callback");
            }

            // The codes below select specific dialogs; anything not listed offers a retry that
            // repeats the same load mode.
            switch (result.getErrorCode()) {
                case 1000: {
                    ToastUtils.showShortToast(result.getErrorDesc());
                    break;
                }
                // The failing response becomes responseInfo, and its consignee is applied before
                // showAddressErrorDialog, which reads getConsignee.
                case 3005: {
                    SubmitOrderResponseInfo info = result.getSubmitOrderResponse();
                    if (info != null) {
                        Consignee consignee = info.getConsignee();
                        responseInfo = info;
                        if (consignee != null) {
                            setConsignee(consignee);
                            showAddressErrorDialog();
                        }

                        if (info.getSupport_store() == 1) {
                            setSupportStore(info.getSupport_store(), info.getSupport_store_tags(), info.getCvs_type_list());
                        } else {
                            selectConsignee(info.getSupport_store());
                        }
                    }
                    break;
                }
                // Lists the rejected products with their descriptions; the store mode and
                // consignee from the response are applied as well.
                case 3008: {
                    SubmitOrderResponseInfo info = result.getSubmitOrderResponse();
                    if (info != null) {
                        ArrayList<SubmitOrderResponseInfo.Product> products = info.getProduct_list();
                        if (products != null) {
                            showCartErrorDialog(buildErrorItems(result.getErrorDesc(), products), false);
                        }

                        if (info.getSupport_store() == 1) {
                            setSupportStore(info.getSupport_store(), info.getSupport_store_tags(), info.getCvs_type_list());
                        } else {
                            selectConsignee(info.getSupport_store());
                        }
                        if (info.getConsignee() != null) {
                            setConsignee(info.getConsignee());
                        }
                    }
                    break;
                }
                // The message is converted from full-width to half-width characters before it is
                // shown; this dialog only offers a way back to the cart.
                case 3009: {
                    SubmitOrderResponseInfo info = result.getSubmitOrderResponse();
                    if (info != null) {
                        ArrayList<SubmitOrderResponseInfo.Product> products = info.getProduct_list();
                        if (products != null) {
                            showReturnCartDialog(buildErrorItems(StringUtils.fullWidthToHalfWidth(result
                                    .getErrorDesc()), products));
                        }
                    }
                    break;
                }
                // Falls back to the consignee in the response when none is set. The edit screen
                // opens from the progress dialog's dismiss listener, so it starts after
                // onPresenterResult fades the dialog out.
                case 3010: {
                    Consignee consignee = getConsignee();
                    if (consignee == null && result.getSubmitOrderResponse() != null) {
                        setConsignee(result.getSubmitOrderResponse().getConsignee());
                        consignee = getConsignee();
                    }
                    if (consignee != null) {
                        final Consignee target = consignee;
                        ProgressDialogUtils.setDismissListener(this, new ProgressDialogUtils.DismissCallback() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                Intent intent = new Intent(SubmitOrderActivity.this, AddressEditActivity.class);
                                intent.putExtra("jump_to_cart", true);
                                intent.putExtra("fromWhere", AddressBookBaseActivity.FromWhere.SUBMIT_ORDER);
                                intent.putExtra("isOverseas", getOverseas());
                                intent.putExtra("isSeparate", getIsSeperate());
                                intent.putExtra("consignee", target);
                                intent.putExtra("needTown", true);
                                startActivityForResult(intent, REQUEST_EDIT_ADDRESS);
                            }
                        });
                    }
                    break;
                }
                // Group-buy variant of the cart error: the dialog can return to the group list or
                // change the address.
                case 3018: {
                    SubmitOrderResponseInfo info = result.getSubmitOrderResponse();
                    if (info != null) {
                        ArrayList<SubmitOrderResponseInfo.Product> products = info.getProduct_list();

                        if (products != null) {
                            showZutuanErrorDialog(buildErrorItems(result.getErrorDesc(), products), false);
                        }

                        if (info.getSupport_store() == 1) {
                            setSupportStore(info.getSupport_store(), info.getSupport_store_tags(), info.getCvs_type_list());
                        } else {
                            selectConsignee(info.getSupport_store());
                        }
                        if (info.getConsignee() != null) {
                            setConsignee(info.getConsignee());
                        }
                    }
                    break;
                }
                case 9000: {
                    showKickoutDialog(result.getErrorDesc());
                    break;
                }
                // Both codes show the same rejection dialog, which can only go back.
                case 60038:
                case 60039: {
                    onSubmitRejected(result.getErrorDesc());
                    break;
                }
                case 60041: {
                    onStockError(result.getErrorDesc());
                    break;
                }
                case 60043: {
                    onInstalmentError(result.getErrorDesc());
                    break;
                }
                // Both consignee handlers need the response's consignee, so nothing is shown when
                // the response is missing.
                case 60051: {
                    SubmitOrderResponseInfo info = result.getSubmitOrderResponse();
                    if (info != null) {
                        handleConsigneeError(info.getConsignee(), result.getErrorDesc());
                    }
                    break;
                }
                case 60052: {
                    SubmitOrderResponseInfo info = result.getSubmitOrderResponse();
                    if (info != null) {
                        handleConsigneeWarning(info.getConsignee(), result.getErrorDesc());
                    }
                    break;
                }
                // A dialog is shown only when exception goods are present, after the store mode is
                // applied.
                case 60057: {
                    SubmitOrderResponseInfo info = result.getSubmitOrderResponse();
                    if (info != null) {
                        if (!Utils.isEmpty(info.getExceptionGoodsList())) {
                            if (info.getSupport_store() == 1) {
                                setSupportStore(info.getSupport_store(), info.getSupport_store_tags(), info.getCvs_type_list());
                            } else {
                                selectConsignee(info.getSupport_store());
                            }
                            showExceptionGoodsAddress(info.getExceptionGoodsList(), info.getConsignee());
                        }
                    }
                    break;
                }
                case 60058: {
                    onCouponError(result.getErrorDesc());
                    break;
                }
                // Same pattern as 60057, for campaigns: the store mode is applied, then the
                // campaign dialog can reload without the changed items.
                case 60101: {
                    SubmitOrderResponseInfo info = result.getSubmitOrderResponse();
                    if (info != null) {
                        if (!Utils.isEmpty(info.getExceptionCampaignList())) {
                            if (info.getSupport_store() == 1) {
                                setSupportStore(info.getSupport_store(), info.getSupport_store_tags(), info.getCvs_type_list());
                            } else {
                                selectConsignee(info.getSupport_store());
                            }
                            handleExceptionCampaigns(info.getExceptionCampaignList(), info.getConsignee());
                        }
                    }
                    break;
                }
                // The third argument is true when the failed request was a QUERY, so retry repeats
                // a refresh, or the first load when INITIALIZE failed.
                default:
                    showRetryDialog(getString(R.string.rtfn_submit_order_loading_failure), false, SubmitOrderDataModel.State.QUERY.ordinal() == ordinal);
                    break;
            }
        }

        // Runs for every result. The floating bar shows the formatted consignee; without one,
        // hasDeliveryAddress "1" asks the user to choose an address and any other value shows the
        // empty-address text.
        Consignee saveConsignee = getConsignee();
        String hasDeliveryAddress = "0";
        if (result.getSubmitOrderResponse() != null) {
            hasDeliveryAddress = result.getSubmitOrderResponse().getHasDeliveryAddress();
        }
        if (saveConsignee != null) {
            String addressStr = getString(R.string.rtfn_submit_order_flood_address_format, Utils.formatConsignee(saveConsignee));
            floodAddressText.setText(addressStr);
        } else {
            if ("1".equals(hasDeliveryAddress)) {
                floodAddressText.setText(R.string.rtfn_submit_fast_choose_address);
            } else {
                floodAddressText.setText(R.string.rtfn_submit_order_flood_address_empty);
            }
        }

        // Rows read state set above, such as the consignee and store mode, so the list is redrawn
        // after every result.
        refreshDeliveryRows();

        // The "identification" flag "1" scrolls to a package row. The loop does not stop at the
        // first match, so the last package row that has package info wins.
        if (result.isSuccess()) {
            String identification = (String) result.get("identification");
            if (identification != null) {
                if ("1".equals(identification)) {
                    for (int i = 0; i < adapter.getCount(); i++) {
                        if (adapter.getItem(i) instanceof SubmitOrderPackageRow) {
                            SubmitOrderPackageRow row = (SubmitOrderPackageRow) adapter.getItem(i);
                            if (row.getPackageInfo() != null) {
                                listView.setSelection(i);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 保存收货信息成功
     */
    private void saveConsigneeLocation(final Consignee saveConsignee) {
        // A null consignee is ignored. The address request's callbacks are empty; the location and
        // city are then saved locally straight away, without waiting for that request.
        if (saveConsignee != null) {
            LocationHelper.getInstance().requestAddressAfter(saveConsignee.getAddrId(), new RequestCallback() {
                @Override
                public void onSuccess(int requestCode, ApiResponse response, boolean isFromCache, String message) {

                }

                @Override
                public void onError(int requestCode, int statusCode, String message, String toastContent) {

                }
            });

            AddressManager.getInstance().saveAddress(saveConsignee.getAddrId(), saveConsignee.getLatitude(), saveConsignee.getLongitude());
            AddressManager.getInstance().updateCity(saveConsignee.getProvince(), saveConsignee.getCityCode(), saveConsignee.getAreaCode(), true);
        }
    }

    private void showZutuanErrorDialog(ErrorItemsHolder holder, final boolean addressChanged) {
        // Close dismisses and opens the group list URL with identification 1; query opens the
        // address book in "zutuan" mode.
        showExceptionItems(holder.getContent(), holder.getItems(), new OrderExceptionDialog.OnExceptionActionListener() {

            @Override
            public boolean isCloseVisible() {
                return true;
            }

            @Override
            public void onCloseClick(MaterialDialog dialog, View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (responseInfo != null) {
                    AppWebActivity.startWithIdentification(SubmitOrderActivity.this, responseInfo.getZutuan_list_url(), 1);
                }
            }

            @Override
            public void onQueryClick(MaterialDialog dialog, View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                // When addressChanged is true, the next onResume finishes this activity unless an
                // address result clears the flag first.
                returnFromAddressSelection = addressChanged;
                AddressBookActivity
                        .launch(activity,
                                3841,
                                "zutuan",
                                AddressBookBaseActivity.FromWhere.SUBMIT_ORDER,
                                getOverseas(),
                                getIsSeperate(),
                                getSupportStore(),
                                buildRequestBean(),
                                getCvsTypeList(),
                                getConsignee(),
                                isFast, REQUEST_ADDRESS_BOOK);
            }

            @Override
            public String getCloseText() {
                return getString(R.string.rtfn_submit_order_return_back_group_list);
            }

            @Override
            public String getQueryText() {
                return getString(R.string.rtfn_submit_order_modify_address);
            }
        });
    }

    private int dpToPx(float value) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: at density 1.5, 15 dp gives
        // 22.5 + 0.5, so 23 px; at density 2.0 it gives 30 px.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()) + 0.5f);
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
     * 初始化提交订单列表
     */
    private void initialize() {
        // The FreightDetailCallback methods are the adapter's row actions; what each one does is
        // set by its body here, whatever its name.
        adapter = new SubmitOrderAdapter(SubmitOrderActivity.this,
                getGroupId(),
                getGroupActId(),
                getOverseas(),
                responseInfo != null ? responseInfo.getIs_vvip() : 0,
                getIsSeperate(),
                isFast,
                new FreightDetailCallback() {
                    // Opens the address book in "normal" mode when the selected consignee index is
                    // 0, or NewAddressActivity when it is 1; any other index opens nothing but is
                    // still tracked under column 5012.
                    @Override
                    public void showProgress() {
                        int consigneeIndex = 0;
                        if (adapter != null) {
                            consigneeIndex = adapter
                                    .getSelectedConsigneeIndex();
                        }

                        if (consigneeIndex == 0) {
                            AddressBookActivity
                                    .launch(activity,
                                            3841,
                                            "normal",
                                            AddressBookBaseActivity.FromWhere.SUBMIT_ORDER,
                                            getOverseas(),
                                            getIsSeperate(),
                                            getSupportStore(),
                                            buildRequestBean(),
                                            getCvsTypeList(),
                                            getConsignee(),
                                            isFast, REQUEST_ADDRESS_BOOK);
                        } else if (consigneeIndex == 1) {
                            Intent i = new Intent(SubmitOrderActivity.this, NewAddressActivity.class);
                            i.putExtra("fromWhere", AddressBookBaseActivity.FromWhere.SUBMIT_ORDER);
                            i.putExtra("jump_to_cart", false);
                            i.putExtra("isFastAddr", isFast);
                            startActivityForResult(i, REQUEST_NEW_ADDRESS);
                        }

                        Track track = new Track(1);
                        track.setPage_id("22").setPage_col("5012").setTrack_type("2");
                        TrackUtils.onTrack(track);
                    }

                    // Opens the coupon list. It reads responseInfo.getAmount() directly, so it
                    // relies on a loaded response with an Amount.
                    @Override
                    public void hideProgress() {
                        //优惠券
                        Intent it_vouch = new Intent(SubmitOrderActivity.this,
                                CouponListActivity.class);
                        it_vouch.putExtra("isSeperate", responseInfo.getIs_seperate());
                        it_vouch.putExtra("submit_order_bean", getSubmitOrderBean());
                        it_vouch.putExtra("has_agent_bundle", responseInfo.getAmount().getHas_agent_bundle());
                        it_vouch.putExtra("is_overseas", getOverseas());
                        it_vouch.putExtra("isFast", isFast);
                        // Pre-filled with the server's full voucher list, so the coupon screen
                        // starts from the current selection; the result replaces this object.
                        if (couponMutexData == null) {
                            couponMutexData = new CouponRequestMutexData();
                        }
                        couponMutexData.setmSelected(getVoucherList(false));
                        it_vouch.putExtra("coupon_selected", couponMutexData);
                        startActivityForResult(it_vouch, REQUEST_COUPON);

                        Track track = new Track(1);
                        track.setPage_id("22").setPage_col("5013").setTrack_type("2");
                        TrackUtils.onTrack(track);
                    }

                    // Re-queries in QUERY state.
                    @Override
                    public void refreshAddressList() {
                        loadData(true);
                    }

                    // Delegates to the activity, which deposits the callback with the password
                    // presenter.
                    @Override
                    public void checkPayPassword(PasswordCheckCallback callback) {
                        SubmitOrderActivity.this.checkPayPassword(callback);
                    }

                    @Override
                    public void onIdentityChanged(boolean changed, String name, String number) {
                        updateIdentity(changed, name, number);
                    }

                    // The detail screen numbers packages from 1, so index 0 is sent as package 1.
                    // The package info is added only when the index is within getMainPackages, but
                    // the screen opens in both cases.
                    @Override
                    public void onPackageDetailClick(int index, String icon) {
                        if (responseInfo != null) {
                            List mainPackages = responseInfo.getMainPackages();
                            if (mainPackages != null) {
                                Intent intent = new Intent(SubmitOrderActivity.this, PackageDetailActivity.class);
                                intent.putExtra("IS_COMPLETE_ORDER", false);
                                intent.putExtra("EXTRA_PACKAGE_NO", index + 1);
                                intent.putExtra("EXTRA_PACKAGE_ICON", icon);
                                if (index >= 0 && index < mainPackages.size()) {
                                    intent.putExtra("EXTRA_PACKAGE_INFO", (PackageWithTimeInfo) mainPackages.get(index));
                                }
                                startActivity(intent);
                                Track track = new Track(1);
                                track.setPage_id("22").setPage_col("5016").setTrack_type("2");
                                TrackUtils.onTrack(track);
                            }
                        }
                    }

                    // Only the bargain and total-pay values store the type and reload; any other
                    // value is ignored.
                    @Override
                    public void onPreSalePayTypeChanged(int payType) {
                        if (payType == SubmitOrderBean.PreSalePayType.BARGAIN_PAY.getValue()) {
                            getSubmitOrderBean().setPreSalePayType(payType);
                            loadData(true);
                        } else if (payType == SubmitOrderBean.PreSalePayType.TOTAL_PAY.getValue()) {
                            getSubmitOrderBean().setPreSalePayType(payType);
                            loadData(true);
                        }
                    }

                    // The phone is stored without a reload; only the button state changes, since
                    // presale enabling depends on it.
                    @Override
                    public void onPreSalePhoneChanged(String phone) {
                        getSubmitOrderBean().setPreSalePhone(phone);
                        refreshPayButton();
                    }

                    // Opens the payment chooser and tracks column 5019.
                    @Override
                    public void clearAddressList() {
                        openPayListForChoose();
                        Track track = new Track(1);
                        track.setPage_id("22").setPage_col("5019").setTrack_type("2");
                        TrackUtils.onTrack(track);
                    }

                    // A change marks the identity as edited, so SubmitOrderDataBuilder stops
                    // replacing it with the server's identity card on later builds.
                    private void updateIdentity(boolean changed, String name, String number) {
                        if (changed) {
                            identityHolder.setIdentityEdited(true);
                            identityHolder.setIdentity(name, number);
                        }
                        refreshPayButton();
                    }

                    // Overseas orders enable payment only while the protocol is checked.
                    @Override
                    public void onProtocolChecked(boolean checked) {
                        protocolAgreed = checked;
                        refreshPayButton();
                    }

                    // Invalid URLs open nothing.
                    @Override
                    public void onProtocolClick() {
                        if (Utils.isUrl(protocolUrl)) {
                            Intent intent = new Intent(SubmitOrderActivity.this, NormalWebActivity.class);
                            intent.putExtra("Url", protocolUrl);
                            intent.putExtra("Type", 6);
                            startActivity(intent);
                        }
                    }

                    // Invoice settings open only for non-overseas orders; the current company,
                    // area and tax fields are passed so the screen starts from them.
                    @Override
                    public void onInvoiceClick(InvoiceBean.InvoiceShop shop, InvoiceBean.InvoiceKind kind, InvoiceBean.InvoiceType type,
                            String title, String content, String name) {
                        if (getOverseas() == 0) {
                            SetInvoiceActivity.startInvoice(SubmitOrderActivity.this, shop, kind, type, name, title, content,
                                    getInvoiceCompany(), isFast,
                                    getInvoiceAreaInfo(), getInvoiceAddress(), getTaxpayerId(),
                                    getCompanyTel(), getCompanyAddress(),
                                    getCompanyBank(), getCompanyBankAccount(), REQUEST_INVOICE);
                            Track track = new Track(1);
                            track.setPage_id("22").setPage_col("5017").setTrack_type("2");
                            TrackUtils.onTrack(track);
                        }
                    }

                    @Override
                    public void setCanSubmit(boolean canSubmit) {

                    }

                    @Override
                    public void onTipClick() {

                    }

                    // The card number is passed in so the picker can preselect it; both RESULT_OK
                    // and RESULT_CANCELED are handled in onActivityResult.
                    @Override
                    public void onVVIPCardSelect() {
                        Intent intent = new Intent(SubmitOrderActivity.this, VVIPCardSelectionActivity.class);
                        intent.putExtra("card_no", getVVIPCardNumber());
                        startActivityForResult(intent, REQUEST_VVIP_CARD);
                    }

                    // The quantity goes through the batched cart update.
                    @Override
                    public void onQuantityChanged(int quantity, String rowId, int otherQuantity) {
                        updateCartRow(rowId, quantity, otherQuantity);
                    }

                    // Taps less than a second after the previous one open no dialog.
                    @Override
                    public void onCommodityClick(int position, Commodity commodity) {
                        if (isClickAllowed()) {
                            showQuantityDialog(commodity);
                        }
                    }

                    // The payment is changed in place and kept statically, pushed to the adapter,
                    // and the quote is reloaded with discount operation 0.
                    @Override
                    public void onHuaBeiSelected(SubmitOrderPayment payment, HuaBeiInfo info) {
                        selectHuaBeiPayment(payment, info);
                        if (adapter != null && selectedPayment != null) {
                            adapter.setPayment(selectedPayment);
                        }
                        refreshWithDiscount(0);
                        refreshPayButton();
                    }

                    @Override
                    public void onShowExplain(String title, ArrayList<String> list) {
                        showExplainDialog(title, list);
                    }
                });
        // Without an Amount the price is hidden rather than shown as empty.
        if (responseInfo.getAmount() != null) {
            refreshPrice();
        } else {
            priceView.setVisibility(View.GONE);
        }
        // The first payment method gets the stored instalment count before the rows are built, so
        // the instalment row shows the earlier choice.
        if (!Utils.isEmpty(responseInfo.getPaymentList()) && responseInfo.getPaymentList().get(0) != null) {
            ((SubmitOrderPayment) responseInfo.getPaymentList().get(0)).setSelectedHb_num(getPayHbNum());
        }
        // Rows must exist before the adapter is attached; refreshPayButton below then reads
        // adapter state.
        adapter.buildRows(responseInfo);
        listView.setAdapter(adapter);
        // New lists start with the protocol agreed; the protocol row can clear it.
        protocolAgreed = true;
        adapter.setFastDistributionEnabled(true);
        refreshPayButton();
    }

    private void showQuantityDialog(final Commodity commodity) {
        // autoDismiss(false) keeps the dialog open on an invalid entry; each button dismisses it
        // explicitly.
        final MaterialDialog dialog = new MaterialDialog.Builder(this).title("\u4fee\u6539\u8d2d\u4e70\u6570\u91cf")
                .titleColorRes(R.color.rtfn_color_black).customView(R.layout.rtfn_shopcart_num_update, false).positiveText("\u786e\u5b9a")
                .positiveColorRes(R.color.rtfn_color_blue_009688).negativeText("\u53d6\u6d88").cancelable(false).autoDismiss(false)
                .neutralColorRes(R.color.rtfn_color_blue_009688).callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                View customView = dialog.getCustomView();
                if (customView != null) {
                    CartNumControl control = (CartNumControl) customView.findViewById(R.id.cnc);
                    // A count of 0 shows a toast and keeps the dialog open; a valid count hides
                    // the keyboard, dismisses and submits.
                    if (control.getNum() > 0) {
                        ((InputMethodManager) control.getEditNum().getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(control.getEditNum().getWindowToken(), 0);
                        dialog.dismiss();
                        // Capped at 99: an entry of 150 is sent as 99.
                        modifyQuantity(commodity.getRowid(), control.getNum() > 99 ? 99 : control.getNum());
                    } else {
                        ToastUtils.showShortToast("\u4e0d\u53ef\u8d2d\u4e70\u5c0f\u4e8e1\u4ef6");
                    }
                }
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);
                View customView = dialog.getCustomView();
                if (customView != null) {
                    CartNumControl control = (CartNumControl) customView.findViewById(R.id.cnc);
                    ((InputMethodManager) control.getEditNum().getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(control.getEditNum().getWindowToken(), 0);
                }
                dialog.dismiss();
            }
        }).show();
        // The custom view exists once show() has returned, so the description and limits are
        // filled in afterwards.
        View customView = dialog.getCustomView();
        ((TextView) customView.findViewById(R.id.desc)).setText(commodity.getSsm_limit_desc());
        final CartNumControl numControl = (CartNumControl) customView.findViewById(R.id.cnc);
        numControl.setNum(commodity.getQty());
        // 限购数量不为 0 时取最大可选数与限购数中的较小者
        int maxLimit = commodity.getSsm_limit_qty() != 0
                ? commodity.getMax_select() < commodity.getSsm_limit_qty() ? commodity.getMax_select() : commodity.getSsm_limit_qty()
                : commodity.getMax_select();
        // Example of the limit above: max_select 20 with ssm_limit_qty 5 gives a cap of 5; with
        // ssm_limit_qty 0 the cap is 20.
        numControl.setMinlimit(commodity.getMin_select());
        numControl.setMaxlimit(maxLimit);
        // An empty field disables the confirm button and greys it; any number change enables it
        // again.
        numControl.setOnNumChangeListener(new CartNumControl.OnNumChangeListener() {
            @Override
            public void onNumChanged(int num, Object tag) {
                dialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
                ((TextView) dialog.getActionButton(DialogAction.POSITIVE)).setTextColor(Color.parseColor("#009688"));
            }

            @Override
            public void onReachMax(int num) {
            }

            @Override
            public void onIncrease(int num) {
            }

            @Override
            public void onDecrease(int num) {
            }

            @Override
            public void onEmpty() {
                dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
                ((TextView) dialog.getActionButton(DialogAction.POSITIVE)).setTextColor(Color.parseColor("#888888"));
            }
        }, null);
        numControl.getEditNum().requestFocus();
        // The keyboard is requested in the show listener because the edit field cannot receive it
        // before the dialog is on screen.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface di) {
                ((InputMethodManager) numControl.getEditNum().getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(numControl.getEditNum(), InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    private void modifyQuantity(String rowId, int quantity) {
        // A direct quantity edit sends 0 for the other quantity.
        updateCartRow(rowId, quantity, 0);
    }

    private void updateCartRow(String rowId, int quantity, int otherQuantity) {
        // Quantities of 0 or less and null row ids are ignored.
        if (quantity > 0 && rowId != null && !isUpdatingCart) {
            isUpdatingCart = true;
            // An existing row is updated in place; otherwise a new ShopcartRow is added, so the
            // list keeps one entry per row id.
            boolean found = false;
            for (int i = 0; i < shopcartRows.size(); i++) {
                ShopcartRow row = shopcartRows.get(i);
                if (rowId.equals(row.getRowid())) {
                    row.setQty(quantity);
                    row.setOther_qty(otherQuantity);
                    found = true;
                    break;
                }
            }
            if (!found) {
                shopcartRows.add(new ShopcartRow(rowId, quantity, otherQuantity));
            }
            // Any earlier pending submit is cancelled and replaced. Example: setting row A to 2
            // and then to 3 within 300 ms sends one request with A at 3.
            if (pendingCartUpdate != null) {
                ThreadManager.getInstance().removeCallbacks(pendingCartUpdate);
                pendingCartUpdate = null;
            }
            // 延迟提交，合并连续的数量修改
            pendingCartUpdate = new Runnable() {
                @Override
                public void run() {
                    // The list can be cleared by update() before the delay ends, in which case
                    // nothing is sent.
                    if (shopcartRows != null && shopcartRows.size() > 0) {
                        fromType = "21";
                        submitCartModify(shopcartRows, false);
                    }
                }
            };
            // Runs on ThreadManager 500 ms later; onDestroy removes it if the screen closes first.
            ThreadManager.getInstance().postDelayed(pendingCartUpdate, 500L);
            isUpdatingCart = false;
        }
    }

    /**
     * The boolean is sent as 1 or 0. The outcome arrives through update(), which clears the
     * pending rows and reloads.
     */
    private void submitCartModify(ArrayList<ShopcartRow> rows, boolean flag) {
        ProgressDialogUtils.showLoading(this);
        ShopcartModel.oneInstance()
                .asyncModifyNumber(new CartModifyRequestData(rows, CartModifyType.MODIFY_QUANTITY, fromType, flag ? 1 : 0,
                        isSeperate));
    }

    private void refreshAfterQuery() {
        // If the first load failed and a later refresh succeeds, the list is built here.
        if (adapter == null) {
            initialize();
        } else {
            // The quote confirmed the VVIP change, so the row's toggle is applied and the entry is
            // removed.
            SubmitOrderVVIPRow.VipToggleCallback callback = (SubmitOrderVVIPRow.VipToggleCallback) getExtra("vvip_callback");
            if (callback != null) {
                callback.onToggle();
                removeExtra("vvip_callback");
            }
            // After an address change every package's delivery choice is reset, once.
            if (needReloadAddress) {
                expandDeliveryTimes();
                needReloadAddress = false;
            }
            // Same instalment carry-over as in initialize, before the rows refresh from the new
            // response.
            if (!Utils.isEmpty(responseInfo.getPaymentList()) && responseInfo.getPaymentList().get(0) != null) {
                ((SubmitOrderPayment) responseInfo.getPaymentList().get(0)).setSelectedHb_num(getPayHbNum());
            }
            adapter.refresh(responseInfo);
        }
        if (responseInfo.getAmount() != null) {
            refreshPrice();
        } else {
            priceView.setVisibility(View.GONE);
        }
    }

    private int getIsPay() {
        // Without a response the screen treats payment as required.
        return responseInfo == null ? 1 : responseInfo.getIs_pay();
    }

    private void refreshPayButton() {
        // The label reads "pay" only when payment is required, the method is not cash on delivery
        // and a method is selected; otherwise it reads "submit".
        if (JsonConverter.getInstance().parseBoolean(getIsPay()) && getPayCode() != PayCode.PAY_HUODAOFUKUAN && getSelectedPayment() != null) {
            getRightTextButton().setText(R.string.rtfn_submit_order_btn_text_pay);
            payButton.setText(R.string.rtfn_submit_order_btn_text_pay);
        } else {
            getRightTextButton().setText(R.string.rtfn_submit_order_btn_text_submit);
            payButton.setText(R.string.rtfn_submit_order_btn_text_submit);
        }
        boolean enabled;
        // Overseas orders need both the identity check and the protocol; this reads the adapter
        // without a null check.
        if (getOverseas() != 0 && (!adapter.isIdentityChecked() || !protocolAgreed)) {
            enabled = false;
        } else {
            enabled = true;
        }
        // Presale with pay type 0 also needs a presale phone and the agree checkbox.
        if (isSeperate == SubmitOrderBean.OrderType.PRE_SALE.getValue() && preSaleType == 0) {
            boolean phoneValid = !Utils.isEmpty(getSubmitOrderBean().getPreSalePhone());
            boolean checked = agreeBargainCheckBox.isChecked();
            if (!phoneValid || !checked) {
                enabled = false;
            }
        }
        // Any state: without a consignee area code, and without hasFreeAddress, both buttons stay
        // disabled.
        if ((responseInfo.getConsignee() == null || responseInfo.getConsignee().getAreaCode() == null) && !hasFreeAddress) {
            enabled = false;
        }
        getRightTextButton().setEnabled(enabled);
        payButton.setEnabled(enabled);
    }

    private void refreshPrice() {
        String totalPrice = responseInfo.getAmount().getTotal_price();
        int totalScore = responseInfo.getAmount().getTotal_score();
        // The price text is formatted by Utils.setPriceTextFlag with argument 3; a positive score
        // total is appended after a plus sign with a fixed suffix.
        Utils.setPriceTextFlag(priceView, totalPrice, 3, false);
        if (totalScore > 0) {
            priceView.append("+" + totalScore + "\u79ef\u5206");
        }
        // For presale, bargain pay switches the label to the presale price and shows the presale
        // tip; other presale types restore the normal label.
        if (isSeperate == SubmitOrderBean.OrderType.PRE_SALE.getValue()) {
            if (getResponseInfo().getPre_sale_list().getPresale_default() == SubmitOrderBean.PreSalePayType.BARGAIN_PAY.getValue()) {
                priceTipView.setVisibility(View.VISIBLE);
                totalPriceLabel.setText(getString(R.string.rtfn_order_detail_order_price_presale));
                priceTipView.setText(R.string.rtfn_my_order_detail_pay_presale1);
            } else {
                priceTipView.setVisibility(View.GONE);
                totalPriceLabel.setText(getString(R.string.rtfn_order_detail_order_price));
            }
        } else {
            priceTipView.setVisibility(View.GONE);
        }
        // A non-empty pay reminder is shown under the price; otherwise that view is hidden.
        if (!StringUtils.isEmpty(responseInfo.getAmount().getPay_reminder_message())) {
            poundageView.setVisibility(View.VISIBLE);
            poundageView.setText(responseInfo.getAmount().getPay_reminder_message());
        } else {
            poundageView.setVisibility(View.GONE);
        }
        priceView.setVisibility(View.VISIBLE);
    }

    public void openPayListForSubmit() {
        // Nothing opens without a network connection.
        if (StringUtils2.getInstance().hasNetwork(this)) {
            Intent intent = new Intent(this, PayListForSubmitPayActivity.class);
            intent.putExtra("paymentCode", getPayCode().getValue());
            // build() is called twice, once for the data and once for realPayAmount; each call
            // makes a new snapshot from the same state.
            intent.putExtra("submit_order_data", identityHolder.build(this));
            intent.putExtra("consignee", getConsignee());
            intent.putExtra("realPayAmount", identityHolder.build(this).realPayAmount);
            // The VVIP status object from the adapter gets its vvip and selected flags set here
            // before it is sent.
            SubmitOrderVVIPData.VVIPShopCardStatus status = getVVIPCardStatus();
            if (status != null) {
                status.setVvip(JsonConverter.getInstance().parseBoolean(responseInfo.getIs_vvip()));
                status.setSelected(isVVIPCardUsed());
                intent.putExtra("vvip_card_status", status);
            }
            intent.putExtra("shop_card_status", getShopCardStatus());
            intent.putExtra("balanceUsed", getBalanceUsed());
            if (responseInfo != null && responseInfo.getAmount() != null) {
                intent.putExtra("cart_total", responseInfo.getAmount().getTotal_price());
                intent.putExtra("isSeperate", responseInfo.getIs_seperate());
                // Presale orders also send the pay type, a fixed status of 1, the agree checkbox
                // and whether a presale phone is present.
                if (isSeperate == SubmitOrderBean.OrderType.PRE_SALE.getValue()) {
                    intent.putExtra("preSaleType", getSubmitOrderBean().getPreSalePayType());
                    intent.putExtra("preSaleStatus", 1);
                    intent.putExtra("isPreSaleAgree", agreeBargainCheckBox.isChecked());
                    intent.putExtra("isPreSalePhoneNumCorrect", !StringUtils.isEmpty(getSubmitOrderBean().getPreSalePhone()));
                }
            }
            // Combination orders send their group id as "group_seq".
            if (responseInfo != null && isSeperate == SubmitOrderBean.OrderType.COMBINATION.getValue()) {
                intent.putExtra("group_seq", getSubmitOrderBean().getGroupId());
            }
            intent.putExtra("isOverseas", getOverseas());
            intent.putExtra("confirmed", adapter.isIdentityChecked());
            intent.putExtra("protocolAdmit", protocolAgreed);
            intent.putExtra("isFast", isFast);
            intent.putExtra("store_id", getSubmitOrderBean().getStore_id());
            startActivityForResult(intent, REQUEST_PAY_LIST);
        }
    }

    private void openPayListForChoose() {
        if (StringUtils2.getInstance().hasNetwork(this)) {
            Intent intent = new Intent(this, PayListForSubmitChooseActivity.class);
            intent.putExtra("paymentCode", getPayCode().getValue());
            intent.putExtra("submit_order_data", identityHolder.build(this));
            intent.putExtra("consignee", getConsignee());
            intent.putExtra("realPayAmount", identityHolder.build(this).realPayAmount);
            intent.putExtra("hide", true);
            // The chooser starts from the selected payment, or from the cached one when none is
            // selected.
            if (selectedPayment != null) {
                intent.putExtra("selectedPayment", selectedPayment);
            } else {
                intent.putExtra("selectedPayment", cachedPayment);
            }
            SubmitOrderVVIPData.VVIPShopCardStatus status = getVVIPCardStatus();
            if (status != null) {
                status.setVvip(JsonConverter.getInstance().parseBoolean(responseInfo.getIs_vvip()));
                status.setSelected(isVVIPCardUsed());
                intent.putExtra("vvip_card_status", status);
            }
            intent.putExtra("shop_card_status", getShopCardStatus());
            intent.putExtra("balanceUsed", getBalanceUsed());
            if (responseInfo != null && responseInfo.getAmount() != null) {
                intent.putExtra("cart_total", responseInfo.getAmount().getTotal_price());
                intent.putExtra("isSeperate", responseInfo.getIs_seperate());
                if (isSeperate == SubmitOrderBean.OrderType.PRE_SALE.getValue()) {
                    intent.putExtra("preSaleType", getSubmitOrderBean().getPreSalePayType());
                    intent.putExtra("preSaleStatus", 1);
                    intent.putExtra("isPreSaleAgree", agreeBargainCheckBox.isChecked());
                    intent.putExtra("isPreSalePhoneNumCorrect", !StringUtils.isEmpty(getSubmitOrderBean().getPreSalePhone()));
                }
            }
            if (responseInfo != null && isSeperate == SubmitOrderBean.OrderType.COMBINATION.getValue()) {
                intent.putExtra("group_seq", getSubmitOrderBean().getGroupId());
            }
            intent.putExtra("isOverseas", getOverseas());
            intent.putExtra("confirmed", adapter.isIdentityChecked());
            intent.putExtra("protocolAdmit", protocolAgreed);
            intent.putExtra("isFast", isFast);
            intent.putExtra("store_id", getSubmitOrderBean().getStore_id());
            startActivityForResult(intent, REQUEST_CHOOSE_PAYMENT);
        }
    }

    private SubmitOrderCouponCardRow.ShopCardStatus getShopCardStatus() {
        return adapter != null ? adapter.getCouponCardStatus() : null;
    }

    public SubmitOrderVVIPData.VVIPShopCardStatus getVVIPCardStatus() {
        return adapter != null ? adapter.getVVIPCardStatus() : null;
    }

    /**
     * true reads the adapter's live selection, used when building a query; false reads the
     * server's full list from the last response.
     */
    private ArrayList<Amount.VoucherDiscount> getVoucherList(boolean fromAdapter) {
        ArrayList<Amount.VoucherDiscount> list = null;
        if (fromAdapter) {
            if (adapter != null) {
                list = adapter.getVoucherList();
            }
        } else if (responseInfo != null && responseInfo.getAmount() != null) {
            list = responseInfo.getAmount().getAll_voucher_discount_info();
        }
        return list;
    }

    private SubmitOrderPayment getSelectedPayment() {
        return adapter != null ? adapter.getPayment() : null;
    }

    /**
     * Without an adapter the invoice getters return UNDEFINED, an empty string or null.
     */
    private InvoiceBean.InvoiceType getInvoiceType() {
        return adapter == null ? InvoiceBean.InvoiceType.UNDEFINED : adapter.getInvoiceType();
    }

    private String getInvoiceContent() {
        return adapter == null ? "" : adapter.getInvoiceContent();
    }

    private String getInvoiceTitle() {
        return adapter == null ? "" : adapter.getInvoiceTitle();
    }

    private InvoiceBean.InvoiceKind getInvoiceKind() {
        return adapter == null ? InvoiceBean.InvoiceKind.UNDEFINED : adapter.getInvoiceKind();
    }

    private InvoiceCompany getInvoiceCompany() {
        return adapter == null ? null : adapter.getInvoiceCompany();
    }

    private String getTaxpayerId() {
        return adapter == null ? "" : adapter.getCompanyName();
    }

    private String getCompanyTel() {
        return adapter == null ? "" : adapter.getCompanyTel();
    }

    private String getCompanyAddress() {
        return adapter == null ? "" : adapter.getCompanyAddress();
    }

    private String getCompanyBank() {
        return adapter == null ? "" : adapter.getCompanyBank();
    }

    private String getCompanyBankAccount() {
        return adapter == null ? "" : adapter.getTaxNumber();
    }

    /**
     * VVIP setters do nothing while the adapter is null, and the getters then return "".
     */
    public void setVVIPCardNumber(String cardNumber) {
        if (adapter != null) {
            adapter.setVVIPCardNumber(cardNumber);
        }
    }

    public String getVVIPCardNumber() {
        return adapter == null ? "" : adapter.getVVIPCardNumber();
    }

    public void setSelectedVVIPCard(String cardNumber) {
        if (adapter != null) {
            adapter.setVVIPCardNumber(cardNumber);
        }
    }

    public boolean isVVIPCardUsed() {
        return adapter != null ? adapter.isVVIPCardOpen() : false;
    }

    public void setVVIPCardUsed(boolean used) {
        if (adapter != null) {
            adapter.setVVIPCardOpen(used);
        }
    }

    public String getVVIPCardPhone() {
        return adapter == null ? "" : adapter.getVVIPCardPhone();
    }

    public void setVVIPCardPhone(String phone) {
        if (adapter != null) {
            adapter.setVVIPCardPhone(phone);
        }
    }

    public String getOgno() {
        return adapter == null ? "" : adapter.getOgno();
    }

    public void setOgno(String ogno) {
        if (adapter != null) {
            adapter.setOgno(ogno);
        }
    }

    public String getOgseq() {
        return adapter == null ? "" : adapter.getOgseq();
    }

    public void setOgseq(String ogseq) {
        if (adapter != null) {
            adapter.setOgseq(ogseq);
        }
    }

    public String getVVIPPoints() {
        return adapter == null ? "" : adapter.getVVIPShopCardNo();
    }

    public void setVVIPPoints(String points) {
        if (adapter != null) {
            adapter.setVVIPShopCardNo(points);
        }
    }

    public String getVVIPCardCode() {
        return adapter == null ? "" : adapter.getVVIPShopCode();
    }

    public void setVVIPCardCode(String code) {
        if (adapter != null) {
            adapter.setVVIPShopCode(code);
        }
    }

    public String getVVIPCardSeq() {
        return adapter == null ? "" : adapter.getVVIPShopPassword();
    }

    public void setVVIPCardSeq(String seq) {
        if (adapter != null) {
            adapter.setVVIPShopPassword(seq);
        }
    }

    /**
     * Before the list exists the consignee is kept in pendingConsignee, which getConsignee reads
     * until the adapter is built.
     */
    public void setConsignee(Consignee consignee) {
        if (adapter != null) {
            adapter.setConsignee(consignee);
        } else {
            this.pendingConsignee = consignee;
        }
    }

    private Consignee getConsignee() {
        return adapter != null ? adapter.getConsignee() : pendingConsignee;
    }

    /**
     * Same fallback as setConsignee: without an adapter the values stay in fields that the getters
     * read.
     */
    private void setSupportStore(int supportStore, SupportStoreTag supportStoreTag, ArrayList<Integer> cvsTypeList) {
        if (adapter != null) {
            adapter.setSupportStore(supportStore, supportStoreTag, cvsTypeList);
        } else {
            this.supportStore = supportStore;
            this.supportStoreTag = supportStoreTag;
            this.cvsTypeList = cvsTypeList;
        }
    }

    private void selectConsignee(int supportStore) {
        if (adapter != null) {
            adapter.selectConsignee(supportStore);
        } else {
            this.supportStore = supportStore;
        }
    }

    /**
     * With an adapter, the value comes from adapter.getConsigneeCount(); without one, from the
     * stored field.
     */
    private int getSupportStore() {
        return adapter != null ? adapter.getConsigneeCount() : supportStore;
    }

    private SupportStoreTag getSupportStoreTag() {
        return adapter != null ? adapter.getSupportStoreTag() : supportStoreTag;
    }

    private ArrayList<Integer> getCvsTypeList() {
        return adapter != null ? adapter.getStoreIdList() : cvsTypeList;
    }

    /**
     * Read from the adapter's used voucher amount; 0.0 before the list exists.
     */
    public double getBalanceUsed() {
        return adapter != null ? adapter.getUsedVoucherAmount() : 0.0;
    }

    public String getCardUsed() {
        return adapter != null ? adapter.getCouponNo() : null;
    }

    private UsingType getUsingType() {
        return adapter != null ? adapter.getUsingType() : UsingType.NOT_USE;
    }

    private int getUsingScore() {
        return adapter != null ? adapter.getUsingScore() : 0;
    }

    /**
     * Without an adapter the default is the string "0.0".
     */
    private String getVVIPShopPoints() {
        return adapter != null ? adapter.getVVIPShopCardNo() : "0.0";
    }

    private void setPreSalePayType(int payType) {
        if (adapter != null) {
            adapter.setPreSalePayType(payType);
        }
    }

    /**
     * The list object is stored as given; loadData attaches it to each request.
     */
    public void setDingshidaList(ArrayList<DingshidaBean> dingshidaList) {
        this.dingshidaList = dingshidaList;
    }

    public ArrayList<DingshidaBean> getDingshidaList() {
        return dingshidaList;
    }

    public AddressInfo getInvoiceAreaInfo() {
        return adapter != null ? adapter.getInvoiceAddress() : null;
    }

    public String getInvoiceAddress() {
        return adapter != null ? adapter.getInvoiceAddressText() : "";
    }

    /**
     * payment must be non-null. It is mutated in place and kept statically, and its hb_num is also
     * stored through setPayHbNum.
     */
    public void selectHuaBeiPayment(SubmitOrderPayment payment, HuaBeiInfo info) {
        SubmitOrderActivity.selectedPayment = payment;
        SubmitOrderActivity.selectedPayment.setSelectedInstalments_percent(info.getInstalments_percent());
        SubmitOrderActivity.selectedPayment.setSelectedInstalment_amount(info.getInstalment_amount());
        SubmitOrderActivity.selectedPayment.setSelectedHb_percent(info.getHb_percent());
        SubmitOrderActivity.selectedPayment.setSelectedHb_num(info.getHb_num());
        SubmitOrderActivity.selectedPayment.setSelectedPeriodizationTotalFee(info.getTotalFee());
        SubmitOrderActivity.selectedPayment.setSelectedIdentifier(info.getCount());
        SubmitOrderActivity.selectedPayment.setSelectedPeriodizationTotalAmount(info.getTotalAmount());
        // The pay code is overwritten with PAY_ALI_HUA_BEI whatever the payment held before.
        SubmitOrderActivity.selectedPayment.setPay_code(PayCode.PAY_ALI_HUA_BEI.getValue());
        // The instalment count is also stored through setPayHbNum, so initialize and
        // refreshAfterQuery can copy it onto the first payment.
        setPayHbNum(info.getHb_num());
    }

    /**
     * Only redraws existing rows; no data is reloaded.
     */
    private void refreshDeliveryRows() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A new bean for each refresh: fields that only the server or the caller set are copied from
     * the current bean, and choices made in the list come from the adapter.
     */
    private SubmitOrderBean buildSubmitBean() {
        SubmitOrderBean bean = new SubmitOrderBean();
        SubmitOrderBean current = getSubmitOrderBean();
        bean.setFromType(current.getFromType());
        bean.setIsSeperate(current.getIsSeperate());
        bean.setOverseas(current.getOverseas());
        // Read through getConsignee, so a consignee set before the adapter existed is sent as
        // well.
        bean.setConsignee(getConsignee());
        bean.setVouchers(getVoucherList(true));
        bean.setPayCode(getPayCode().getValue());
        bean.setCardUsed(getCardUsed());
        bean.setCardRemain(current.getCardRemain());
        bean.setCardRealRemain(current.getCardRealRemain());
        bean.setPassword(current.getPassword());
        bean.setUseScore(getUsingScore());
        bean.setVVIPShopPoints(getVVIPShopPoints());
        bean.setVVIPCardNo(getVVIPCardNumber());
        bean.setVVIPCardPhone(getVVIPCardPhone());
        bean.setPreSalePayType(current.getPreSalePayType());
        bean.setAccount_balance(getBalanceUsed());
        bean.setGroupId(current.getGroupId());
        bean.setGroupActId(current.getGroupActId());
        // The instalment count comes from setPayHbNum; location and warehouse come from
        // LocationHelper at call time.
        bean.setHb_num(getPayHbNum());
        bean.setLat("" + LocationHelper.getInstance().getLatitude());
        bean.setLng("" + LocationHelper.getInstance().getLongitude());
        bean.setStore_id(LocationHelper.getInstance().getWarehouseCode());
        bean.setDeliveryType(LocationHelper.getInstance().getDeliveryType());
        // "1" only after the user accepted removing changed goods or campaigns; the next success
        // resets it to "0".
        bean.setIs_remove_changed(removeChangedFlag);
        // Ids of exception goods stored by removeExceptionGoods are sent again on every later
        // refresh.
        bean.setException_goods_ids(current.getException_goods_ids());
        return bean;
    }

    private void showAddressConflictDialog(Spanned message, final boolean addressChanged) {
        // No dialog is shown without a consignee, since both buttons use it.
        final Consignee consignee = getConsignee();
        if (consignee != null) {
            new MaterialDialog.Builder(this).title(R.string.rtfn_alert).titleColorRes(R.color.rtfn_color_grey_696969).content(message)
                    .iconRes(R.drawable.rtfn_toast_title_bg1).showListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface di) {
                    if (di instanceof MaterialDialog) {
                        MaterialDialog dialog = (MaterialDialog) di;
                        dialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
                        dialog.getTitleView().setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                        TextView contentView = dialog.getContentView();
                        if (contentView != null) {
                            contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
                            contentView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                        }
                        View positive = dialog.getActionButton(DialogAction.POSITIVE);
                        if (positive instanceof TextView) {
                            ((TextView) positive).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
                        }
                        View negative = dialog.getActionButton(DialogAction.NEGATIVE);
                        if (negative instanceof TextView) {
                            ((TextView) negative).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
                        }
                    }
                }
            }).cancelable(false).positiveText(R.string.rtfn_dlg_btn_modify_address).positiveColorRes(R.color.rtfn_color_grey_009688)
                    .negativeText(String.format(getString(R.string.rtfn_dlg_btn_go_shopcart), consignee.getProvince()))
                    .negativeColorRes(R.color.rtfn_color_grey_009688).callback(new MaterialDialog.ButtonCallback() {
                // Positive dismisses and opens the address book in "zutuan" mode with this
                // consignee preselected.
                @Override
                public void onPositive(MaterialDialog dialog) {
                    super.onPositive(dialog);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    returnFromAddressSelection = addressChanged;
                    AddressBookActivity.launch(activity, 3841, "zutuan",
                            AddressBookBaseActivity.FromWhere.SUBMIT_ORDER, getOverseas(),
                            getIsSeperate(), getSupportStore(),
                            buildRequestBean(), getCvsTypeList(), consignee,
                            isFast, REQUEST_ADDRESS_BOOK);
                }

                // Negative switches the app's saved address and city to the consignee's, may
                // reopen the group list, and finishes.
                @Override
                public void onNegative(MaterialDialog dialog) {
                    super.onNegative(dialog);
                    // A null or empty province skips the trimming and is passed on as it is.
                    String province = consignee.getProvince();
                    // 去掉省份名末尾的“省”或“市”
                    String provinceName = !StringUtils.isEmpty(province) && (province.substring(province.length() - 1)
                            .equals("\u7701") || province.substring(province.length() - 1).equals("\u5e02"))
                            ? province.substring(0, province.length() - 1) : province;
                    AddressManager.getInstance().saveAddress(consignee.getAddrId(), consignee.getLatitude(), consignee.getLongitude());
                    AddressManager.getInstance().updateCity(provinceName, Utils.extractCityCode(consignee.getAreaCode()), consignee.getAreaCode(), true);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // Group-buy orders (isSeperate 5) reopen the group list for the new area. That
                    // happens only when the stored URL contains '='. The text before the first '='
                    // is joined with '=' and the current area code.
                    if (getSubmitOrderBean().getIsSeperate() == 5 && responseInfo != null
                            && !Utils.isEmpty(responseInfo.getZutuan_list_url())) {
                        // Example: a URL of the form "a?b=c" becomes "a?b=" followed by the
                        // current area code; text after a second '=' is dropped.
                        String[] parts = responseInfo.getZutuan_list_url().split("=");
                        if (parts.length > 1) {
                            String url = parts[0] + "=" + AddressManager.getInstance().getAreaCode();
                            AppWebActivity.startWithIdentification(SubmitOrderActivity.this, url, 1);
                        }
                    }
                    // Runs whether or not the group list opened.
                    finish();
                }
            }).show();
        }
    }

    /**
     * Same layout as showAddressConflictDialog, but the address book opens in "cart" mode and no
     * group list is reopened.
     */
    private void showCartAddressDialog(String message, final boolean addressChanged) {
        final Consignee consignee = getConsignee();
        if (consignee != null) {
            new MaterialDialog.Builder(this).title(R.string.rtfn_alert).titleColorRes(R.color.rtfn_color_grey_696969).content((CharSequence) message)
                    .showListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface di) {
                    if (di instanceof MaterialDialog) {
                        MaterialDialog dialog = (MaterialDialog) di;
                        dialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
                        dialog.getTitleView().setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                        TextView contentView = dialog.getContentView();
                        if (contentView != null) {
                            contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
                            contentView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                        }
                        View positive = dialog.getActionButton(DialogAction.POSITIVE);
                        if (positive instanceof TextView) {
                            ((TextView) positive).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
                        }
                        View negative = dialog.getActionButton(DialogAction.NEGATIVE);
                        if (negative instanceof TextView) {
                            ((TextView) negative).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
                        }
                    }
                }
            }).cancelable(false).positiveText(R.string.rtfn_dlg_btn_modify_address).positiveColorRes(R.color.rtfn_color_grey_009688)
                    .negativeText(String.format(getString(R.string.rtfn_dlg_btn_go_shopcart), consignee.getProvince()))
                    .negativeColorRes(R.color.rtfn_color_grey_009688).callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    super.onPositive(dialog);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    returnFromAddressSelection = addressChanged;
                    AddressBookActivity.launch(activity, 3841, "cart",
                            AddressBookBaseActivity.FromWhere.SUBMIT_ORDER, getOverseas(),
                            getIsSeperate(), getSupportStore(),
                            buildRequestBean(), getCvsTypeList(), consignee,
                            isFast, REQUEST_ADDRESS_BOOK);
                }

                @Override
                public void onNegative(MaterialDialog dialog) {
                    super.onNegative(dialog);
                    String province = consignee.getProvince();
                    String provinceName = !StringUtils.isEmpty(province) && (province.substring(province.length() - 1)
                            .equals("\u7701") || province.substring(province.length() - 1).equals("\u5e02"))
                            ? province.substring(0, province.length() - 1) : province;
                    AddressManager.getInstance().saveAddress(consignee.getAddrId(), consignee.getLatitude(), consignee.getLongitude());
                    AddressManager.getInstance().updateCity(provinceName, Utils.extractCityCode(consignee.getAreaCode()), consignee.getAreaCode(), true);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    finish();
                }
            }).show();
        }
    }

    private PayCode getPayCode() {
        SubmitOrderPayment payment = getSelectedPayment();
        // With no selected payment the code is PayCode.fromValue(0); checkSubmitData treats pay
        // code 0 with payment required as "choose a method".
        return payment != null ? PayCode.fromValue(payment.getPay_code()) : PayCode.fromValue(0);
    }

    private SubmitOrderResponseInfo getResponseInfo() {
        return responseInfo;
    }

    private int getIsSeperate() {
        return isSeperate;
    }

    private int getPreSaleType() {
        return preSaleType;
    }

    public void setResponseInfo(SubmitOrderResponseInfo responseInfo) {
        this.responseInfo = responseInfo;
    }

    /**
     * Checks run in order and the first failure shows its toast and returns false; null data,
     * produced when the response has no packages, fails without a message.
     */
    private boolean checkSubmitData(PaymentBaseActivity.SubmitOrderData data) {
        // Overseas orders need the identity check and the protocol before anything else is
        // checked.
        if (getOverseas() != 0) {
            if (!adapter.isIdentityChecked()) {
                ToastUtils.showShortToastRes(R.string.rtfn_overseas_identity_check_tips);
                return false;
            }
            if (!protocolAgreed) {
                ToastUtils.showShortToastRes(R.string.rtfn_overseas_protocol_tips);
                return false;
            }
        }
        boolean valid;
        if (data == null) {
            valid = false;
        } else if (data.consignee == null) {
            ToastUtils.showShortToastRes(R.string.rtfn_selcet_address);
            valid = false;
        } else if (isFast && (Utils.isEmpty(data.packageList) || Utils.isEmpty(data.packageList.get(0).getTime()))) {
            // Fast orders need a time on the first package; the time picker is opened for each
            // fast delivery row.
            ToastUtils.showShortToastRes(R.string.rtfn_submit_fast_set_time_tip);
            promptFastTime();
            valid = false;
        } else if (!JsonConverter.getInstance().parseBoolean(data.isOverseas)
                && InvoiceBean.InvoiceKind.NONE != data.invoiceKind && InvoiceBean.InvoiceKind.VAT_0 != data.invoiceKind
                && InvoiceBean.InvoiceKind.VAT_1 != data.invoiceKind
                && InvoiceBean.InvoiceKind.UNDEFINED != data.invoiceKind && StringUtils.isEmpty(data.invoiceTitle)) {
            // A title is required except for overseas orders and the kinds NONE, VAT_0, VAT_1 and
            // UNDEFINED.
            ToastUtils.showShortToastRes(R.string.rtfn_no_invoice_head);
            valid = false;
        } else if (JsonConverter.getInstance().parseBoolean(data.isPay) && data.payCode == 0) {
            // Payment is required but none is chosen, so the pay list opens instead and submission
            // stops here.
            openPayListForSubmit();
            valid = false;
        } else {
            valid = true;
        }
        return valid;
    }

    private void requestSubmitOrder() {
        // The delivery choice is copied to the static packageType before build(), which passes it
        // into SubmitOrderData.
        if (adapter != null && adapter.getPaymentRow() != null && adapter.getDeliveryRow() != null) {
            packageType = adapter.getDeliveryRow().getChecked();
        }
        // The data is built once for validation; later steps build new snapshots.
        if (checkSubmitData(identityHolder.build(this)) && adapter != null && responseInfo != null) {
            // With VVIP active and the card in use, submission waits until the VVIP row calls
            // onVerified.
            if (JsonConverter.getInstance().parseBoolean(responseInfo.getIs_vvip()) && isVVIPCardUsed()) {
                adapter.setVerifiedCallback(new SubmitOrderVVIPRow.VerifiedCallback() {
                    @Override
                    public void onVerified() {
                        submitWithPasswordCheck();
                    }
                });
            } else {
                submitWithPasswordCheck();
            }
        }
    }

    private void submitWithPasswordCheck() {
        // A password is needed when a voucher amount above 0 is used or the using type is USE;
        // otherwise the order is sent straight away.
        if (!(adapter.getUsedVoucherAmount() > 0.0) && adapter.getUsingType() != UsingType.USE) {
            submitOrder(getSubmitOrderBean().getFromType(), identityHolder.build(this));
        } else {
            // With a password set, the password dialog opens; without one, the user first sets one
            // through ChangePayWordActivity.
            checkPayPassword(new PasswordCheckCallback() {
                @Override
                public void onPasswordChecked(boolean isPasswordSet, boolean isPhoneBound) {
                    if (isPasswordSet) {
                        showPasswordDialog(0, null);
                    } else {
                        ChangePayWordActivity.startActivityForResult(activity, REQUEST_PAY_WORD, 0);
                    }
                }
            });
        }
    }

    public void requestOnTimeInfo(int type, String key, String date, String time, Long deadline, String extra) {
        Map<String, String> map = DeliveryApi.getInstance()
                .buildDeliveryParams(type, key, date, time, deadline, extra, getIsSeperate(), getOverseas());
        // Request code 0 with the package key as tag; onSuccess passes the tag to each package row
        // so the matching row updates its reminder.
        request(FNConstants.ApiConfig.getInstance().wirelessAPI.adminshopcart, map, 0, true, key, OrderOnTimeBean.class);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Any notification discards pending quantity edits, because the cart now reflects the
        // model.
        if (shopcartRows != null) {
            shopcartRows.clear();
        }
        ProgressDialogUtils.fadeOut();
        // A null observable is a direct call: it builds the list when it does not exist yet, then
        // redraws it.
        if (observable == null) {
            if (adapter == null) {
                initialize();
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyDataSetChanged();
            }
        } else if (observable == ShopcartModel.oneInstance() && data instanceof Integer) {
            // Only Integer notifications from ShopcartModel reload the quote; other notifications
            // just clear the rows and fade the progress dialog.
            shopcartInfo = ShopcartModel.oneInstance().getShopcartInfo();
            loadData(true);
        }
    }

    private boolean isClickAllowed() {
        long currentTimeMillis = System.currentTimeMillis();
        long elapsed = currentTimeMillis - lastClickTime;
        // The time is recorded even when the tap is rejected. Example: taps at 1000, 1800 and 2700
        // ms; the first passes, the second fails after 800 ms, and the third also fails after 900
        // ms.
        lastClickTime = currentTimeMillis;
        return elapsed > 1000L;
    }

    /**
     * Only request code 0 gets base parameters; other codes get null.
     */
    @Override
    public Map<String, String> onInitNet(int requestCode) {
        HashMap<String, String> map;
        switch (requestCode) {
            case 0:
                map = ApiRequestManager.getInstance().newParams();
                break;
            default:
                map = null;
                break;
        }
        return map;
    }

    @Override
    public void onSuccess(int requestCode, Object result, boolean isFromCache, String tag) {
        if (result != null) {
            switch (requestCode) {
                case 0:
                    if (result instanceof OrderOnTimeBean) {
                        OrderOnTimeBean bean = (OrderOnTimeBean) result;
                        // handleResponseError returns true when the response carried an error that
                        // it handled; only clean bodies update the rows.
                        if (!handleResponseError(requestCode, bean) && bean.body != null) {
                            // Every package row receives the value with the tag; each row checks
                            // whether the tag is its own.
                            int payReminderShow = bean.body.getPay_reminder_show();
                            if (adapter != null && adapter.getCount() > 0) {
                                for (int i = 0; i < adapter.getCount(); i++) {
                                    if (adapter.getItem(i) instanceof SubmitOrderPackageRow) {
                                        SubmitOrderPackageRow item = (SubmitOrderPackageRow) adapter.getItem(i);
                                        if (item != null) {
                                            item.onPayReminderChange(tag, payReminderShow);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onError(int requestCode, int statusCode, String message, String toastContent) {
    }

    /**
     * The callback is stored under "pwdAction"; handlePasswordCheckResult reads it back and calls
     * it with the parsed flags.
     */
    public void checkPayPassword(PasswordCheckCallback callback) {
        ProgressDialogUtils.showDialog(this, false);
        basePresenter.execute(BasePresenter.Command.DEPOSIT, "pwdAction", callback);
        basePresenter.execute(BasePresenter.Command.LOAD_DATA, false);
    }

    private void handlePasswordCheckResult(ShopCardPasswordDataPresenter.BodyHolder result) {
        if (result != null && result.isSuccess()) {
            ShopCardPassword password = result.getShopCardPassword();
            // On failure, or without a password record, the callback is never called; the progress
            // dialog still fades.
            PasswordCheckCallback callback = (PasswordCheckCallback) result.get("pwdAction");
            if (password != null && callback != null) {
                callback.onPasswordChecked(JsonConverter.getInstance().parseBoolean(password.getIs_set_pay_pwd()),
                        JsonConverter.getInstance().parseBoolean(password.getIs_bind_phone()));
            }
        }
        ProgressDialogUtils.fadeOut();
    }

    /**
     * Opens the password entry dialog. Error 3012 switches it to a change-password view with the
     * message, error 3011 shows the message above the input, and any other code shows the plain
     * input.
     */
    public void showPasswordDialog(final int errorCode, final String errorDesc) {
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        new MaterialDialog.Builder(activity).customView(R.layout.rtfn_dlg_submit_order_password_input, false)
                .showListener(new DialogInterface.OnShowListener() {
            private MaterialDialog dialog;
            private TextView confirmView;
            private EditText passwordEdit;
            private TextView memoView;
            // After each submit attempt the dialog is dismissed; a failed result opens a new
            // dialog with that result's code and description.
            private PaymentBaseActivity.OrderCallback submitCallback = new PaymentBaseActivity.OrderCallback() {
                @Override
                public void onOrderResult(AdminOrderDataPresenter.AdminOrderDataResult result) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        if (passwordEdit != null) {
                            imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
                        }
                    }
                    if (result != null && !result.isSuccess()) {
                        showPasswordDialog(result.getErrorCode(), result.getErrorDesc());
                    }
                }
            };
            private View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.tv_cancel:
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            break;
                        case R.id.tv_confirm:
                            if (passwordEdit != null) {
                                // An empty password keeps the dialog open and shows the
                                // empty-input error.
                                if (passwordEdit.getText().toString().length() == 0) {
                                    memoView.setTextColor(-2410420);
                                    memoView.setText(R.string.rtfn_password_input_dialog_empty_error);
                                    break;
                                }
                                // The password is stored on the coupon card status before
                                // submitting with a new snapshot and the callback above.
                                adapter.getCouponCardStatus().setPassword(passwordEdit.getText().toString());
                                submitOrderWithCallback(getSubmitOrderBean().getFromType(),
                                        identityHolder.build(SubmitOrderActivity.this), submitCallback);
                            }
                            break;
                        // The forget and change buttons both dismiss the dialog and start the same
                        // phone check.
                        case R.id.btn_forget:
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            forgetPassword(dialog);
                            break;
                        case R.id.btn_change_pass:
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            forgetPassword(dialog);
                            break;
                        default:
                            break;
                    }
                }
            };

            // Views are looked up in onShow because the custom view exists only after show(); the
            // dialog reference is also captured here for the listeners.
            @Override
            public void onShow(DialogInterface di) {
                if (di instanceof MaterialDialog) {
                    dialog = (MaterialDialog) di;
                    View customView = dialog.getCustomView();
                    View inputLayout = customView.findViewById(R.id.layout_input);
                    View changePassLayout = customView.findViewById(R.id.layout_change_pass);
                    View buttonsLayout = customView.findViewById(R.id.layout_pos_neg);
                    memoView = (TextView) customView.findViewById(R.id.tv_memo);
                    if (errorCode == 3012) {
                        memoView.setTextColor(-9868951);
                        inputLayout.setVisibility(View.GONE);
                        changePassLayout.setVisibility(View.VISIBLE);
                        buttonsLayout.setVisibility(View.GONE);
                        memoView.setText(errorDesc);
                        ((TextView) customView.findViewById(R.id.btn_change_pass)).setOnClickListener(clickListener);
                    } else {
                        memoView.setTextColor(-2410420);
                        inputLayout.setVisibility(View.VISIBLE);
                        changePassLayout.setVisibility(View.GONE);
                        buttonsLayout.setVisibility(View.VISIBLE);
                        passwordEdit = (EditText) customView.findViewById(R.id.et_password);
                        passwordEdit.setFocusable(true);
                        passwordEdit.setFocusableInTouchMode(true);
                        passwordEdit.requestFocus();
                        // Brings up the keyboard for the focused password field.
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        ((TextView) customView.findViewById(R.id.btn_forget)).setOnClickListener(clickListener);
                        if (errorCode == 3011 && !Utils.isEmpty(errorDesc)) {
                            memoView.setText(errorDesc);
                        }
                        confirmView = (TextView) customView.findViewById(R.id.tv_confirm);
                        confirmView.setOnClickListener(clickListener);
                        ((TextView) customView.findViewById(R.id.tv_cancel)).setOnClickListener(clickListener);
                    }
                }
            }
        }).cancelable(true).show();
    }

    private void forgetPassword(final MaterialDialog passwordDialog) {
        Utils.checkUserPhoneWithDialog(this, new Utils.PhoneBindCallback() {
            @Override
            public void onBegin() {
            }

            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail() {
            }

            // A bound phone goes straight to changing the pay password; on return the password
            // dialog opens again.
            @Override
            public void onPhoneBound() {
                ChangePayWordActivity.startActivityForResult(activity, REQUEST_CHANGE_PAY_WORD, 0);
            }

            // Without a bound phone, the password dialog is dismissed and a dialog offers to call
            // customer service.
            @Override
            public void onPhoneUnbound() {
                if (passwordDialog != null && passwordDialog.isShowing()) {
                    passwordDialog.dismiss();
                }
                showUnbindPhoneDialog();
            }
        }, false);
    }

    private void showUnbindPhoneDialog() {
        new MaterialDialog.Builder(this).content(R.string.rtfn_submit_unbind_telephone_tip)
                .negativeText(R.string.rtfn_submit_contract_customer_service).positiveText(R.string.rtfn_close).callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);
                // The number comes from a string resource.
                Utils.dialPhone(activity, getString(R.string.rtfn_calmebex_service_center_tel_no));
            }
        }).show();
    }

    @Override
    public void onBackPressed() {
        // Confirmation is asked only when a response exists, its pay code is not -1, it has no
        // error list and the last request succeeded; otherwise the page leaves at once.
        if (responseInfo != null && -1 != responseInfo.getPay_code()
                && (responseInfo.getError_list() == null || responseInfo.getError_list().size() <= 0)
                && lastRequestSucceeded) {
            new MaterialDialog.Builder(this).content(R.string.rtfn_submit_order_exit_dlg_hint).contentColorRes(R.color.rtfn_color_grey_696969)
                    .showListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface di) {
                    if (di instanceof MaterialDialog) {
                        MaterialDialog dialog = (MaterialDialog) di;
                        if (dialog.getContentView() != null) {
                            dialog.getContentView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
                            dialog.getContentView().setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                        }
                        View positive = dialog.getActionButton(DialogAction.POSITIVE);
                        if (positive instanceof TextView) {
                            ((TextView) positive).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
                        }
                        View negative = dialog.getActionButton(DialogAction.NEGATIVE);
                        if (negative instanceof TextView) {
                            ((TextView) negative).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
                        }
                    }
                }
            }).cancelable(true).positiveText(R.string.rtfn_submit_order_exit_dlg_confirm).positiveColorRes(R.color.rtfn_color_grey_009688)
                    .negativeText(R.string.rtfn_submit_order_exit_dlg_cancel).negativeColorRes(R.color.rtfn_color_grey_009688)
                    .callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    super.onPositive(dialog);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // super.back() is called explicitly because this class overrides back() with
                    // an empty body.
                    SubmitOrderActivity.super.back();
                    Track track = new Track(1);
                    track.setPage_id("22").setPage_col("6167").setTrack_type("2");
                    TrackUtils.onTrack(track);
                }

                @Override
                public void onNegative(MaterialDialog dialog) {
                    super.onNegative(dialog);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    Track track = new Track(1);
                    track.setPage_id("22").setPage_col("6166").setTrack_type("2");
                    TrackUtils.onTrack(track);
                }
            }).show();
        } else {
            super.back();
        }
    }

    /**
     * Empty on purpose here: each exit path in this class calls super.back() directly, so callers
     * of back() on this activity stay on the page.
     */
    @Override
    public void back() {
    }

    @Override
    public void onBack() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Payment results with a payment update both the adapter and the buttons; a dialogType
        // then selects a follow-up dialog, and unknown types do nothing.
        if (REQUEST_PAY_LIST == requestCode && resultCode == Activity.RESULT_OK && data != null) {
            String dialogType = data.getStringExtra("dialog");
            SubmitOrderPayment payment = (SubmitOrderPayment) data.getSerializableExtra("payment");
            if (payment != null) {
                selectedPayment = payment;
                if (adapter != null) {
                    adapter.setPayment(selectedPayment);
                }
                refreshPayButton();
            }
            if ("out_of_fast_range".equals(dialogType)) {
                String content = data.getStringExtra("content");
                handleConsigneeError((Consignee) data.getSerializableExtra("consignee"), content);
            } else if ("not_support_fast".equals(dialogType)) {
                String content = data.getStringExtra("content");
                handleConsigneeWarning((Consignee) data.getSerializableExtra("consignee"), content);
            } else if ("goods_change".equals(dialogType)) {
                handleExceptionGoods(data.<ExceptionGoodsInfo>getParcelableArrayListExtra("goods_list"), data.getStringArrayListExtra("goods_ids"),
                        data.getIntExtra("has_remain", 0));
            } else if ("marketing_change".equals(dialogType)) {
                handleExceptionCampaigns(data.<ExceptionCampaignInfo>getParcelableArrayListExtra("campaign_list"), (Consignee) null);
            } else if ("invalid_fast_time".equals(dialogType)) {
                onCampaignError(data.getStringExtra("content"));
            } else if ("price_not_enough".equals(dialogType)) {
                onCouponError(data.getStringExtra("content"));
            }
        } else {
            // The VVIP card picker returned RESULT_CANCELED (0). The selection is read from
            // SelectedCardHolder instead of the intent. A null card counts as an empty phone and card
            // number.
            if (REQUEST_VVIP_CARD == requestCode && resultCode == Activity.RESULT_CANCELED) {
                // Only a changed card number resets points and usage and refreshes; a changed
                // phone is stored without a refresh.
                VVIPCardDetailBean.VVIPCardDetail detail = VVIPCardSelectionActivity.SelectedCardHolder.getInstance().getCardDetail();
                String vvipCardPhone = getVVIPCardPhone();
                String phone;
                if (detail == null) {
                    phone = "";
                } else {
                    phone = detail.getCellphone();
                }
                // With a null card the phone becomes "", which clears a stored phone.
                if (phone != null && !phone.equals(vvipCardPhone)) {
                    setVVIPCardPhone(phone);
                }
                String currentCardNumber = getVVIPCardNumber();
                String cardNumber;
                if (detail == null) {
                    cardNumber = "";
                } else {
                    cardNumber = detail.getCardNum();
                }
                if (cardNumber != null && !cardNumber.equals(currentCardNumber)) {
                    setVVIPPoints("");
                    setVVIPCardUsed(false);
                    setSelectedVVIPCard(cardNumber);
                    setVVIPCardNumber(cardNumber);
                    refresh();
                }
            }
            // Returning from the pay list without RESULT_OK re-queries the quote.
            if (REQUEST_PAY_LIST == requestCode) {
                refresh();
            } else if (REQUEST_PAY_WORD == requestCode) {
                // Both outcomes refresh; a failure also clears the password and any selected
                // coupons.
                if (adapter != null) {
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        adapter.setPassword((String) data.getSerializableExtra("payword"));
                        refresh();
                    } else {
                        adapter.setPassword("");
                        adapter.clearSelectedCoupons();
                        refresh();
                    }
                }
            } else if (REQUEST_CHANGE_PAY_WORD == requestCode) {
                // Reopens password entry with no error code after the password change screen
                // returns.
                showPasswordDialog(0, null);
            } else {
                // An address-book cancel carrying data may leave the page, open a group list URL,
                // or, for contract orders, open the detail of the first item of the first main
                // package.
                if (requestCode == REQUEST_ADDRESS_BOOK && resultCode == Activity.RESULT_CANCELED && data != null) {
                    boolean back = data.getBooleanExtra("back", false);
                    String zutuanListUrl = data.getStringExtra("zutuan_list_url");
                    if (back) {
                        super.back();
                    } else if (!StringUtils.isEmpty(zutuanListUrl) && !back) {
                        AppWebActivity.startWithIdentification(this, zutuanListUrl, 1);
                    } else if (isSeperate == SubmitOrderBean.OrderType.CONTRACT.getValue()) {
                        // Walks main package 0, item 0, to its main goods sequence; it assumes at
                        // least one package with one item.
                        String smSeq = ((ShopCartInfo) ((PackageWithTimeInfo) responseInfo.getMainPackages().get(0)).getItems()
                                .get(0)).getMain().getSm_seq();
                        if (!StringUtils2.getInstance().isEmpty(smSeq)) {
                            MerDetailActivity.startDetail(activity, smSeq);
                        }
                    }
                }
                // Example: a canceled coupon result returns here; a canceled new-address result
                // skips this block; a canceled address-book or payment-chooser result with data
                // applies its consignee and cached payment and carries on below.
                if (requestCode != REQUEST_NEW_ADDRESS || resultCode == Activity.RESULT_OK) {
                    if (requestCode != REQUEST_CHOOSE_PAYMENT && requestCode != REQUEST_ADDRESS_BOOK || resultCode != Activity.RESULT_CANCELED || data == null) {
                        if (resultCode != Activity.RESULT_OK) {
                            return;
                        }
                    } else {
                        Consignee consignee = (Consignee) data.getSerializableExtra("consignee");
                        // Overwritten even when the extra is missing, so the cache can become
                        // null.
                        cachedPayment = (SubmitOrderPayment) data.getSerializableExtra("selectedPaymentFromBack");
                        if (consignee != null) {
                            setConsignee(consignee);
                            loadData(true);
                        }
                    }
                }
                // Successful login reloads in INITIALIZE state.
                if (requestCode == REQUEST_LOGIN) {
                    loadData(false);
                } else if (requestCode != REQUEST_ADDRESS_BOOK && requestCode != REQUEST_NEW_ADDRESS && requestCode != REQUEST_EDIT_ADDRESS || data == null) {
                    // A change description shows the cart-address dialog; otherwise the consignee
                    // and the "Payment" extra are applied and the quote reloads with discount
                    // operation 0.
                    if (REQUEST_CHOOSE_PAYMENT == requestCode && data != null) {
                        String changeDesc = data.getStringExtra("showAddrChangeDialogueDesc");
                        if (changeDesc != null) {
                            showCartAddressDialog(changeDesc, false);
                        } else {
                            Consignee consignee = (Consignee) data.getSerializableExtra("consignee");
                            if (consignee != null) {
                                setConsignee(consignee);
                            }
                            selectedPayment = (SubmitOrderPayment) data.getSerializableExtra("Payment");
                            if (adapter != null && selectedPayment != null) {
                                adapter.setPayment(selectedPayment);
                            }
                            refreshWithDiscount(0);
                            refreshPayButton();
                        }
                    } else if (REQUEST_COUPON == requestCode) {
                        // No data clears the adapter's voucher list; otherwise the returned
                        // selection replaces couponMutexData. The reload then uses discount
                        // operation 1.
                        ArrayList<Amount.VoucherDiscount> list;
                        if (data != null) {
                            couponMutexData = (CouponRequestMutexData) data.getSerializableExtra("coupon_selected");
                            list = couponMutexData.getmSelected();
                        } else {
                            list = null;
                        }
                        if (adapter != null) {
                            adapter.setVoucherList(list);
                        }
                        refreshWithDiscount(1);
                    } else if (REQUEST_INVOICE == requestCode && data != null) {
                        if (adapter != null) {
                            // Each invoice field is copied from its extra into one
                            // SubmitInvoiceData and handed to the adapter; without an adapter the
                            // result is dropped.
                            SubmitInvoiceData invoiceData = new SubmitInvoiceData();
                            invoiceData.kind = (InvoiceBean.InvoiceKind) data.getSerializableExtra(SetInvoiceActivity.EXTRA_INVOICE_KIND);
                            invoiceData.type = (InvoiceBean.InvoiceType) data.getSerializableExtra(SetInvoiceActivity.EXTRA_INVOICE_TYPE);
                            invoiceData.name = data.getStringExtra(SetInvoiceActivity.EXTRA_INVOICE_KIND_NAME);
                            invoiceData.title = data.getStringExtra(SetInvoiceActivity.EXTRA_INVOICE_TITLE);
                            invoiceData.content = data.getStringExtra(SetInvoiceActivity.EXTRA_INVOICE_CONTENT);
                            invoiceData.company = (InvoiceCompany) data.getSerializableExtra("invoiceCompany");
                            invoiceData.areaInfo = (AddressInfo) data.getSerializableExtra("invoiceAreaInfo");
                            invoiceData.address = data.getStringExtra("invoiceAddress");
                            invoiceData.taxpayerId = data.getStringExtra(SetInvoiceActivity.EXTRA_TAXPAYER_ID);
                            invoiceData.companyTel = data.getStringExtra(SetInvoiceActivity.EXTRA_COMPANY_TEL);
                            invoiceData.companyAddress = data.getStringExtra(SetInvoiceActivity.EXTRA_COMPANY_ADDRESS);
                            invoiceData.companyBank = data.getStringExtra(SetInvoiceActivity.EXTRA_COMPANY_BANK);
                            invoiceData.companyBankAccount = data.getStringExtra(SetInvoiceActivity.EXTRA_COMPANY_BANK_ACCOUNT);
                            adapter.setInvoice(invoiceData);
                        }
                    } else if (REQUEST_VVIP_CARD == requestCode && data != null) {
                        // Same change rules as the canceled VVIP path above, using the intent's
                        // card_phone and card_no extras.
                        String vvipCardPhone = getVVIPCardPhone();
                        String cardPhone = data.getStringExtra("card_phone");
                        if (cardPhone != null && !cardPhone.equals(vvipCardPhone)) {
                            setVVIPCardPhone(cardPhone);
                        }
                        String currentCardNumber = getVVIPCardNumber();
                        String cardNumber = data.getStringExtra("card_no");
                        if (cardNumber != null && !cardNumber.equals(currentCardNumber)) {
                            setVVIPPoints("");
                            setVVIPCardUsed(false);
                            setSelectedVVIPCard(cardNumber);
                            setVVIPCardNumber(cardNumber);
                            refresh();
                        }
                    }
                } else {
                    // Address results clear the flag that would finish the page on resume.
                    returnFromAddressSelection = false;
                    Consignee consignee;
                    // Store pickup: a missing name or phone, null or empty, takes both from the
                    // account's self-pickup defaults.
                    if (data.getBooleanExtra("isMarket", false)) {
                        String marketName = data.getStringExtra("market_name");
                        String marketPhone = data.getStringExtra("market_phone");
                        if (marketName == null || marketName.length() == 0 || marketPhone == null
                                || marketPhone.length() == 0) {
                            marketName = FNApplication.getInstance().getAccountInfo().selfPickName;
                            marketPhone = FNApplication.getInstance().getAccountInfo().selfPickPhone;
                        }
                        consignee = buildMarketConsignee(marketName, marketPhone);
                    } else {
                        consignee = (Consignee) data.getSerializableExtra("consignee");
                    }
                    setConsignee(consignee);
                    if (consignee != null) {
                        // The next QUERY refresh resets delivery-time choices; a null consignee
                        // reloads nothing.
                        needReloadAddress = true;
                        loadData(true);
                    }
                }
            }
        }
    }

    public String getPassword() {
        return adapter != null ? adapter.getPassword() : "";
    }

    /**
     * A consignee with addrId "market" and is_market 1, filled from the account's store list;
     * without a store list an empty Consignee is returned.
     */
    private Consignee buildMarketConsignee(String name, String phone) {
        Consignee consignee = new Consignee();
        Storelist storelist = FNApplication.getInstance().getAccountInfo().localUserInfo.storelist;
        if (storelist != null) {
            consignee = new Consignee();
            consignee.setAddrId("market");
            consignee.setName(name);
            consignee.setCellPhone(phone);
            consignee.setTel("");
            consignee.setCity(storelist.getCounty());
            consignee.setZip(storelist.getDistrictCode());
            consignee.setAddr(storelist.getStoreAddr());
            consignee.setArea(storelist.getDistrict());
            consignee.setProvince(storelist.getProvince());
            consignee.setTown("");
            consignee.setCityCode(storelist.getProvinceCode());
            consignee.setAreaCode(storelist.getAreaCode());
            consignee.setIs_market(1);
            consignee.setCvs_type(storelist.getCvs_type());
            consignee.setCvs_no(storelist.getStoreId());
            consignee.setCvs_name(storelist.getStoreName());
            consignee.setCvs_tel(storelist.getStorePhone());
            consignee.setCvs_type_name(storelist.getStoreTypeName());
        }
        return consignee;
    }

    /**
     * Builds the package list sent with the order. Each main package becomes one
     * AdminOrderPackage, or none, depending on the user's time choice; packages are matched to
     * choices by unique key. Without a response or main packages the result is null.
     */
    private ArrayList<AdminOrderPackage> buildAdminPackages() {
        if (responseInfo != null) {
            List mainPackages = responseInfo.getMainPackages();
            if (mainPackages != null) {
                ArrayList<AdminOrderPackage> list = new ArrayList<>();
                for (PackageWithTimeInfo info : (List<PackageWithTimeInfo>) mainPackages) {
                    PackageWithTimeInfo selected = getPackage(info.getUniqueKey());
                    if (selected != null) {
                        String selectedDate = selected.getSelectedDate();
                        // A real date choice, any date other than the fixed escaped sentinel
                        // string, is sent with its date, time, sequence, type and deadline.
                        if (selectedDate != null && !"\u4e0d\u6307\u5b9a\u65f6\u95f4".equals(selectedDate)) {
                            list.add(new AdminOrderPackage(selected.getUniqueKey(), selected.getSelectedDate(),
                                    selected.getSelectedTime(),
                                    PackageTimeRow.getPackageSeq(selected.getUniqueKey()),
                                    selected.getPackage_type(), selected.getSelectedDeadline()));
                            continue;
                        }
                        if (!"\u4e0d\u6307\u5b9a\u65f6\u95f4".equals(selectedDate) && selectedDate != null) {
                            continue;
                        }
                        // A choice that is null or the sentinel uses the estimate list stored
                        // under fdl_seq; when there is none, the package is left out.
                        Map<String, ArrayList<String>> estimateTimes = info.getPackage_estimate_delivery_time();
                        String fdlSeq = info.getFdl_seq();
                        if (!Utils.isEmpty(estimateTimes)
                                && !Utils.isEmpty(estimateTimes.get(fdlSeq))) {
                            ArrayList<String> times = estimateTimes.get(fdlSeq);
                            // Entry 2 is parsed as the deadline and entry 3 is the time, so the
                            // list needs at least four entries and a numeric deadline.
                            String deadline = times.get(2);
                            String time = times.get(3);
                            long parseLong = Long.parseLong(deadline);
                            list.add(new AdminOrderPackage(selected.getUniqueKey(),
                                    PackageTimeRow.getPackageSeq(selected.getUniqueKey()), time,
                                    selected.getPackage_type(), Long.valueOf(parseLong)));
                        }
                        continue;
                    }
                    // Without a choice the key is fdl_seq, "+", freight_number; for example "A1"
                    // and "2" give "A1+2". Estimates here are looked up by whg_seq.
                    String key = info.getFdl_seq() + "+" + info.getFreight_number();
                    Map<String, ArrayList<String>> estimateTimes = info.getPackage_estimate_delivery_time();
                    String whgSeq = info.getWhg_seq();
                    if (!Utils.isEmpty(estimateTimes)
                            && !Utils.isEmpty(estimateTimes.get(whgSeq))) {
                        ArrayList<String> times = estimateTimes.get(whgSeq);
                        String deadline = times.get(2);
                        String time = times.get(3);
                        long parseLong = Long.parseLong(deadline);
                        list.add(new AdminOrderPackage(key, PackageTimeRow.getPackageSeq(key),
                                time, info.getPackage_type(), Long.valueOf(parseLong)));
                        continue;
                    }
                    // With no estimate, the package is sent with only its key and sequence.
                    list.add(new AdminOrderPackage(key, PackageTimeRow.getPackageSeq(key)));
                }
                // Each package's note is taken from the comment row's cache by the same key.
                for (AdminOrderPackage sent : list) {
                    sent.setMessage(com.calmebex.market.order.adapter.submitorder.row.SubmitOrderCommentRow.getCachedComment(sent.getKey())); // the note typed in the package's 留言 row
                }
                return list;
            }
        }
        return null;
    }

    /**
     * Builds one ExceptionItem per product with its picture, name, error text and row id; a null
     * product list gives an empty item list.
     */
    private ErrorItemsHolder buildErrorItems(String content, List<SubmitOrderResponseInfo.Product> products) {
        List<OrderExceptionDialog.ExceptionInfo.ExceptionItem> items = new ArrayList<>();
        if (products != null) {
            for (SubmitOrderResponseInfo.Product product : products) {
                items.add(new OrderExceptionDialog.ExceptionInfo.ExceptionItem(product.getSm_pic(), product.getSm_name(),
                        product.getError_desc(), product.getRowid()));
            }
        }
        return new ErrorItemsHolder(content, items);
    }

    private void showCartErrorDialog(final ErrorItemsHolder holder, final boolean addressChanged) {
        showExceptionItems(holder.getContent(), holder.getItems(), new OrderExceptionDialog.OnExceptionActionListener() {
            @Override
            public String getCloseText() {
                return getString(R.string.rtfn_submit_order_return_back_shop_cart);
            }

            @Override
            public String getQueryText() {
                return getString(R.string.rtfn_submit_order_change_address);
            }

            @Override
            public boolean isCloseVisible() {
                return true;
            }

            // Close sends type 2 with is_prompt 1 and the row ids of the listed products;
            // handleOrderErrorResult then closes the page with the server's prompt.
            @Override
            public void onCloseClick(MaterialDialog dialog, View v) {
                OrderErrorRequestBean bean = new OrderErrorRequestBean();
                if (holder != null) {
                    bean.setType(2);
                    bean.setIs_prompt(1);
                    List<OrderExceptionDialog.ExceptionInfo.ExceptionItem> items = holder.getItems();
                    if (items != null) {
                        ArrayList<OrderErrorRequestBean.ProductInfo> list = new ArrayList<>();
                        for (OrderExceptionDialog.ExceptionInfo.ExceptionItem item : items) {
                            OrderErrorRequestBean.ProductInfo info = new OrderErrorRequestBean.ProductInfo();
                            info.setRowid(item.getRowid());
                            list.add(info);
                        }
                        bean.setRow_list(list);
                    }
                }
                requestOrderError(dialog, bean);
            }

            // Query opens the address book in "cart" mode; addressChanged decides whether the page
            // finishes on the next resume.
            @Override
            public void onQueryClick(MaterialDialog dialog, View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                returnFromAddressSelection = addressChanged;
                AddressBookActivity.launch(activity, 3841, "cart",
                        AddressBookBaseActivity.FromWhere.SUBMIT_ORDER, getOverseas(),
                        getIsSeperate(), getSupportStore(),
                        buildRequestBean(), getCvsTypeList(),
                        getConsignee(), isFast, REQUEST_ADDRESS_BOOK);
            }
        });
    }

    /**
     * Only the query button shows; close text is empty and close does nothing.
     */
    private void showReturnCartDialog(ErrorItemsHolder holder) {
        showExceptionItems(holder.getContent(), holder.getItems(), new OrderExceptionDialog.OnExceptionActionListener() {
            @Override
            public String getCloseText() {
                return "";
            }

            @Override
            public String getQueryText() {
                return getString(R.string.rtfn_submit_order_return_back_shop_cart);
            }

            @Override
            public boolean isCloseVisible() {
                return false;
            }

            @Override
            public void onCloseClick(MaterialDialog dialog, View v) {
            }

            @Override
            public void onQueryClick(MaterialDialog dialog, View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Fast orders return to the fast cart; others open MainActivity with flag 1.
                if (isFast) {
                    MainFastMatchActivity.launchCart(activity);
                } else {
                    Intent intent = new Intent(SubmitOrderActivity.this, MainActivity.class);
                    intent.putExtra("flag", 1);
                    startActivity(intent);
                }
            }
        });
    }

    private void showExceptionItems(String content, List<OrderExceptionDialog.ExceptionInfo.ExceptionItem> items,
            OrderExceptionDialog.OnExceptionActionListener listener) {
        OrderExceptionDialog.ExceptionInfo exceptionContent = new OrderExceptionDialog.ExceptionInfo(content, items);
        // The dialog takes the button texts, close visibility and actions from the listener.
        OrderExceptionDialog.withListener(listener).show(this, exceptionContent);
    }

    private void showRetryDialog(String message, boolean dismissOnly, final boolean refresh) {
        // Nothing is shown while the activity is finishing.
        if (!isFinishing()) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title(R.string.rtfn_submit_order_error_hint_dlg_title).titleColorRes(R.color.rtfn_color_grey_696969)
                    .content((CharSequence) message).showListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface di) {
                    if (di instanceof MaterialDialog) {
                        MaterialDialog dialog = (MaterialDialog) di;
                        dialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
                        dialog.getTitleView().setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                        TextView contentView = dialog.getContentView();
                        if (contentView != null) {
                            contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
                            contentView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                        }
                        View positive = dialog.getActionButton(DialogAction.POSITIVE);
                        if (positive instanceof TextView) {
                            ((TextView) positive).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
                        }
                        View negative = dialog.getActionButton(DialogAction.NEGATIVE);
                        if (negative instanceof TextView) {
                            ((TextView) negative).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
                        }
                    }
                }
            }).positiveText(R.string.rtfn_retry).positiveColorRes(R.color.rtfn_color_grey_009688).negativeText(R.string.rtfn_cancel)
                    .negativeColorRes(R.color.rtfn_color_grey_009688);
            // true lets both buttons only dismiss; false makes the dialog non-cancelable, with
            // cancel leaving the page and retry reloading in the given mode.
            if (dismissOnly) {
                builder.callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
            } else {
                builder.cancelable(false).callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        SubmitOrderActivity.super.back();
                    }

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        loadData(refresh);
                    }
                });
            }
            builder.show();
        }
    }

    /**
     * Shows a non-cancelable error list whose confirm leaves the page; null or empty lists and a
     * finishing activity show nothing.
     */
    @Override
    public void showErrorDialog(ArrayList<ErrorListItem> items) {
        if (!isFinishing() && items != null && items.size() > 0) {
            new MaterialDialog.Builder(this).title(R.string.rtfn_submit_order_error_hint_dlg_title)
                    .titleColorRes(R.color.rtfn_color_grey_696969).customView(dialogListView(new ErrorListAdapter(this, items)), false).showListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface di) {
                    if (di instanceof MaterialDialog) {
                        MaterialDialog dialog = (MaterialDialog) di;
                        dialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
                        dialog.getTitleView().setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                        View positive = dialog.getActionButton(DialogAction.POSITIVE);
                        if (positive instanceof TextView) {
                            ((TextView) positive).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
                        }
                        ListView lv = (ListView) dialog.getCustomView();
                        if (lv != null) {
                            lv.setBackgroundResource(android.R.color.transparent);
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) lv.getLayoutParams();
                            params.leftMargin = dpToPx(15.0F);
                            params.rightMargin = dpToPx(15.0F);
                            lv.setLayoutParams(params);
                            lv.setDivider(getResources().getDrawable(R.drawable.rtfn_error_list_divider));
                            lv.setDividerHeight(1);
                            lv.setHeaderDividersEnabled(false);
                            lv.setFooterDividersEnabled(false);
                        }
                    }
                }
            }).cancelable(false).positiveText(R.string.rtfn_confirm).positiveColorRes(R.color.rtfn_color_grey_009688).callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    super.onPositive(dialog);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    SubmitOrderActivity.super.back();
                }
            }).show();
        }
    }

    /**
     * Shows the explanation lines as a list with 25 dp side margins; the button only dismisses.
     */
    public void showExplainDialog(String title, ArrayList<String> list) {
        if (!isFinishing()) {
            new MaterialDialog.Builder(this).title(title).titleColorRes(R.color.rtfn_color_medium_grey)
                    .customView(dialogListView(new ExplainAdapter(mContext, list)), false).showListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface di) {
                    if (di instanceof MaterialDialog) {
                        MaterialDialog dialog = (MaterialDialog) di;
                        dialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
                        dialog.getTitleView().setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                        View positive = dialog.getActionButton(DialogAction.POSITIVE);
                        if (positive instanceof TextView) {
                            ((TextView) positive).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
                        }
                        ListView lv = (ListView) dialog.getCustomView();
                        if (lv != null) {
                            lv.setBackgroundResource(android.R.color.transparent);
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) lv.getLayoutParams();
                            params.leftMargin = dpToPx(25.0F);
                            params.rightMargin = dpToPx(25.0F);
                            lv.setLayoutParams(params);
                            lv.setHeaderDividersEnabled(false);
                            lv.setFooterDividersEnabled(false);
                            lv.setSelector(mContext.getResources()
                                    .getDrawable(R.drawable.rtfn_transparent));
                        }
                    }
                }
            }).positiveText(R.string.rtfn_iknown).callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    super.onPositive(dialog);
                    dialog.dismiss();
                }
            }).show();
        }
    }

    /**
     * Offers a new address; the negative button closes without further action.
     */
    private void showProvinceChangeDialog() {
        new MaterialDialog.Builder(this).content(R.string.rtfn_submit_change_province_tip).negativeText(R.string.rtfn_iknown)
                .positiveText(R.string.rtfn_new_address).callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                Intent intent = new Intent(SubmitOrderActivity.this, NewAddressActivity.class);
                intent.putExtra("fromWhere", AddressBookBaseActivity.FromWhere.SUBMIT_ORDER);
                intent.putExtra("isFastAddr", isFast);
                startActivityForResult(intent, REQUEST_NEW_ADDRESS);
            }
        }).show();
    }

    /**
     * Returns null unless both the company and the invoice area are present; the mailing fields
     * come from the area info and the typed address.
     */
    private AdminInvoiceBean buildAdminInvoice(InvoiceCompany company) {
        AdminInvoiceBean bean;
        if (!Utils.isEmpty(company) && !Utils.isEmpty(getInvoiceAreaInfo())) {
            bean = new AdminInvoiceBean();
            bean.setBankNo(company.getBankAccount());
            bean.setCompanyName(company.getCompanyName());
            bean.setCompanyTel(company.getCompanyTel());
            bean.setBankName(company.getBankName());
            bean.setBusinessLicenseUrl(company.getBusinessLicenseImg());
            bean.setInvKind(company.getType());
            bean.setCompanyAddr(company.getRegisteredAddress());
            bean.setQualificationUrl(company.getGeneralTaxQualificationImg());
            bean.setRegistrationUrl(company.getTaxEnrolCertificateImg());
            bean.setAccountLicenceUrl(company.getAcctOpeningLicenseImg());
            bean.setMiId(company.getMiId());
            bean.setMail_province(getInvoiceAreaInfo().getProvince());
            bean.setMail_city(getInvoiceAreaInfo().getCity());
            bean.setMail_area(getInvoiceAreaInfo().getCounty());
            bean.setMail_address(getInvoiceAddress());
        } else {
            bean = null;
        }
        return bean;
    }

    /**
     * Marks mall packages (is_mall 1) and self packages (is_mall 0); other values set neither
     * flag, and without packages both stay at their defaults.
     */
    private AdminGoodsInfoBean getGoodsInfo() {
        AdminGoodsInfoBean bean = new AdminGoodsInfoBean();
        if (!Utils.isEmpty(responseInfo)) {
            ArrayList<SubmitOrderResponseInfo.PackageInfoWrapper> packageList = responseInfo.getPackage_list();
            if (!Utils.isEmpty(packageList)) {
                for (SubmitOrderResponseInfo.PackageInfoWrapper wrapper : packageList) {
                    if (wrapper.getPackage_info().getIs_mall() == 1) {
                        bean.setHas_mall(true);
                        continue;
                    }
                    if (wrapper.getPackage_info().getIs_mall() == 0) {
                        bean.setHas_self(true);
                    }
                }
            }
        }
        return bean;
    }

    private void showAddressErrorDialog() {
        Consignee consignee = getConsignee();
        if (consignee != null) {
            // The message is HTML: the account city name fills the first placeholder and the
            // consignee province the next two.
            showAddressConflictDialog(Html.fromHtml(String.format(getString(R.string.rtfn_order_address_error),
                    FNApplication.getInstance().getAccountInfo().cityName, consignee.getProvince(), consignee.getProvince())), false);
        }
    }

    /**
     * Non-fast orders only: each package row's delivery choice is reset, using its list position.
     */
    private void expandDeliveryTimes() {
        if (adapter != null && adapter.getCount() != 0 && !isFast) {
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getItem(i) instanceof SubmitOrderPackageRow) {
                    SubmitOrderPackageRow item = (SubmitOrderPackageRow) adapter.getItem(i);
                    if (item != null) {
                        item.resetDeliverySelection(i);
                    }
                }
            }
        }
    }

    /**
     * Fast orders only: clears the time chosen in each fast delivery row.
     */
    private void resetFastTimes() {
        if (adapter != null && adapter.getCount() != 0 && isFast) {
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getItem(i) instanceof FastDistributionRow) {
                    FastDistributionRow item = (FastDistributionRow) adapter.getItem(i);
                    if (item != null) {
                        item.clearSelection();
                    }
                }
            }
        }
    }

    /**
     * Null keys are ignored; every stored choice is tracked under column 5018, and a key that
     * repeats replaces the earlier choice.
     */
    public void putPackage(String key, PackageWithTimeInfo info) {
        if (key != null) {
            packageMap.put(key, info);
            Track track = new Track(1);
            track.setPage_id("22").setPage_col("5018").setTrack_type("2");
            TrackUtils.onTrack(track);
        }
    }

    public void syncSelectedTime(PackageWithTimeInfo info) {
        String selectedDate = info.getSelectedDate();
        String selectedTime = info.getSelectedTime();
        // Applied only when a date other than index 0 was chosen and both date and time are
        // non-empty; every package row then tries to select that date and time.
        if (adapter != null && adapter.getCount() > 0 && info.getSelectedDateIndex() != 0 && !Utils.isEmpty(selectedDate)
                && !Utils.isEmpty(selectedTime)) {
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getItem(i) instanceof SubmitOrderPackageRow) {
                    SubmitOrderPackageRow item = (SubmitOrderPackageRow) adapter.getItem(i);
                    if (item != null) {
                        item.selectDeliveryByDate(selectedDate, selectedTime);
                    }
                }
            }
        }
    }

    public PackageWithTimeInfo getPackage(String key) {
        return key != null ? packageMap.get(key) : null;
    }

    /**
     * Opens the time picker in every fast delivery row; it reads the adapter without a null check.
     */
    public void promptFastTime() {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof FastDistributionRow) {
                FastDistributionRow item = (FastDistributionRow) adapter.getItem(i);
                if (item != null) {
                    item.showTimePicker();
                }
            }
        }
    }

    /**
     * The flag stays "1" until the next success resets it.
     */
    private void removeChangedAndReload() {
        removeChangedFlag = "1";
        loadData(true);
    }

    /**
     * The ids are kept in the shared bean, so buildSubmitBean sends them with this reload and with
     * later ones.
     */
    private void removeExceptionGoods(ArrayList<String> goodsIds) {
        removeChangedFlag = "1";
        getSubmitOrderBean().setException_goods_ids(goodsIds);
        loadData(true);
    }

    /**
     * A null message shows nothing; back leaves the page, and the positive button only closes the
     * dialog.
     */
    @Override
    protected void onStockError(String message) {
        if (message != null) {
            new MaterialDialog.Builder(this).content((CharSequence) message).negativeText(R.string.rtfn_back).positiveText(R.string.rtfn_iknown)
                    .callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onNegative(MaterialDialog dialog) {
                    super.onNegative(dialog);
                    SubmitOrderActivity.super.back();
                }

                @Override
                public void onPositive(MaterialDialog dialog) {
                    super.onPositive(dialog);
                }
            }).show();
        }
    }

    @Override
    protected void onSubmitRejected(String message) {
        if (message != null) {
            new MaterialDialog.Builder(this).content((CharSequence) message).negativeText(R.string.rtfn_back).callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onNegative(MaterialDialog dialog) {
                    super.onNegative(dialog);
                    SubmitOrderActivity.super.back();
                }
            }).show();
        }
    }

    /**
     * The positive button reloads the quote so another instalment plan can be picked.
     */
    protected void onInstalmentError(String message) {
        if (message != null) {
            new MaterialDialog.Builder(this).content((CharSequence) message).negativeText(R.string.rtfn_back)
                    .positiveText(R.string.rtfn_huabei_select_other_instalments).callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onNegative(MaterialDialog dialog) {
                    super.onNegative(dialog);
                    SubmitOrderActivity.super.back();
                }

                @Override
                public void onPositive(MaterialDialog dialog) {
                    super.onPositive(dialog);
                    loadData(true);
                }
            }).show();
        }
    }

    /**
     * Fast-range error: change the address, or save the consignee's location and go to the fast
     * home screen.
     */
    @Override
    protected void handleConsigneeError(final Consignee consignee, String message) {
        if (message != null) {
            new MaterialDialog.Builder(this).content((CharSequence) message).positiveText(R.string.rtfn_submit_fast_change_address)
                    .negativeText(R.string.rtfn_submit_fast_change_store).callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    super.onPositive(dialog);
                    AddressBookActivity.launch(activity, 3841, "cart",
                            AddressBookBaseActivity.FromWhere.SUBMIT_ORDER, getOverseas(),
                            getIsSeperate(), getSupportStore(),
                            buildRequestBean(), getCvsTypeList(),
                            getConsignee(), isFast, REQUEST_ADDRESS_BOOK);
                }

                @Override
                public void onNegative(MaterialDialog dialog) {
                    super.onNegative(dialog);
                    if (consignee != null) {
                        saveConsigneeLocation(consignee);
                    }
                    MainFastMatchActivity.launchHome(activity);
                }
            }).cancelable(false).show();
        }
    }

    /**
     * Same as handleConsigneeError, but the negative button opens the normal home screen.
     */
    @Override
    protected void handleConsigneeWarning(final Consignee consignee, String message) {
        if (message != null) {
            new MaterialDialog.Builder(this).content((CharSequence) message).positiveText(R.string.rtfn_submit_fast_change_address)
                    .negativeText(R.string.rtfn_submit_fast_back_common_home).callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    super.onPositive(dialog);
                    AddressBookActivity.launch(activity, 3841, "cart",
                            AddressBookBaseActivity.FromWhere.SUBMIT_ORDER, getOverseas(),
                            getIsSeperate(), getSupportStore(),
                            buildRequestBean(), getCvsTypeList(),
                            getConsignee(), isFast, REQUEST_ADDRESS_BOOK);
                }

                @Override
                public void onNegative(MaterialDialog dialog) {
                    super.onNegative(dialog);
                    if (consignee != null) {
                        saveConsigneeLocation(consignee);
                    }
                    MainActivity.startHome(activity);
                }
            }).cancelable(false).show();
        }
    }

    @Override
    protected void handleExceptionGoods(ArrayList<ExceptionGoodsInfo> list, ArrayList<String> goodsIds, int hasRemain) {
        // With hasRemain 0 the user can only go back; otherwise continuing removes the listed
        // goods and reloads.
        if (hasRemain == 0) {
            showExceptionGoodsBack(list);
        } else {
            showExceptionGoodsContinue(list, goodsIds);
        }
    }

    private void showExceptionGoodsBack(ArrayList<ExceptionGoodsInfo> list) {
        new MaterialDialog.Builder(this).customView(dialogListView(new ExceptionGoodsAdapter(mContext, list)), false)
                .negativeText(R.string.rtfn_submit_back_previous_page).callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);
                SubmitOrderActivity.super.back();
            }
        }).cancelable(false).show();
    }

    private void showExceptionGoodsContinue(ArrayList<ExceptionGoodsInfo> list, final ArrayList<String> goodsIds) {
        new MaterialDialog.Builder(this).customView(dialogListView(new ExceptionGoodsAdapter(mContext, list)), false)
                .negativeText(R.string.rtfn_submit_back_previous_page).positiveText(R.string.rtfn_submit_continue).callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                removeExceptionGoods(goodsIds);
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);
                SubmitOrderActivity.super.back();
            }
        }).cancelable(false).show();
    }

    /**
     * Change the address, or go back; fast orders also save the consignee's location when going
     * back.
     */
    private void showExceptionGoodsAddress(ArrayList<ExceptionGoodsInfo> list, final Consignee consignee) {
        new MaterialDialog.Builder(this).customView(dialogListView(new ExceptionGoodsAdapter(mContext, list)), false)
                .negativeText(R.string.rtfn_submit_back_previous_page).positiveText(R.string.rtfn_submit_order_change_address)
                .callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                AddressBookActivity.launch(activity, 3841, "cart",
                        AddressBookBaseActivity.FromWhere.SUBMIT_ORDER, getOverseas(),
                        getIsSeperate(), getSupportStore(),
                        buildRequestBean(), getCvsTypeList(),
                        getConsignee(), isFast, REQUEST_ADDRESS_BOOK);
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);
                if (isFast && consignee != null) {
                    saveConsigneeLocation(consignee);
                }
                SubmitOrderActivity.super.back();
            }
        }).cancelable(false).show();
    }

    /**
     * Refresh reloads with the removal flag set; back leaves, after saving the location for fast
     * orders.
     */
    @Override
    protected void handleExceptionCampaigns(ArrayList<ExceptionCampaignInfo> list, final Consignee consignee) {
        new MaterialDialog.Builder(this)
                .customView(dialogListView(new ExceptionMarketingAdapter(mContext, list)), false)
                .negativeText(R.string.rtfn_back).positiveText(R.string.rtfn_submit_refresh).callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                removeChangedAndReload();
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);
                if (isFast && consignee != null) {
                    saveConsigneeLocation(consignee);
                }
                SubmitOrderActivity.super.back();
            }
        }).cancelable(false).show();
    }

    @Override
    protected void onRetryTimeSelected() {
        loadData(true);
    }

    /**
     * Scrolls to and resets the first package row whose unique key equals key, then stops; key
     * must not be null.
     */
    @Override
    protected void onDeliveryTimeError(String key) {
        super.onDeliveryTimeError(key);
        if (adapter != null && adapter.getCount() != 0) {
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getItem(i) instanceof SubmitOrderPackageRow) {
                    SubmitOrderPackageRow item = (SubmitOrderPackageRow) adapter.getItem(i);
                    if (item != null) {
                        PackageWithTimeInfo info = item.getPackageInfo();
                        if (info != null && key.equals(info.getUniqueKey())) {
                            listView.setSelection(i);
                            item.resetDeliverySelection(i);
                            return;
                        }
                    }
                }
            }
        }
    }

    protected void showAddressChange(String message) {
        showCartAddressDialog(message, false);
    }

    /**
     * Confirm clears fast delivery times before refreshing, so the user has to pick a time again.
     */
    @Override
    protected void onCampaignError(String message) {
        if (message != null) {
            new MaterialDialog.Builder(this).content((CharSequence) message).positiveText(R.string.rtfn_confirm).callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    super.onPositive(dialog);
                    resetFastTimes();
                    refresh();
                }
            }).cancelable(false).show();
        }
    }

    /**
     * The base handling runs first; a non-null message then shows a dialog whose confirm leaves
     * the page.
     */
    @Override
    protected void onCouponError(String message) {
        super.onCouponError(message);
        if (message != null) {
            new MaterialDialog.Builder(this).content((CharSequence) message).positiveText(R.string.rtfn_confirm).callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    super.onPositive(dialog);
                    SubmitOrderActivity.super.back();
                }
            }).show();
        }
    }

    @Override
    protected DefaultFNMonitor createStatisticsListener() {
        // Its cart-refresh hook sets closeRequested, so the next onResume finishes this screen.
        return new CloseMonitor();
    }

    /**
     * Writes to the debug log only when enabled is true.
     */
    private void debugLog(String tag, boolean enabled, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }

    private class CloseMonitor extends DefaultFNMonitor {
        @Override
        public void onCartRefresh() {
            closeRequested = true;
        }
    }

    /**
     * Static nested class, so it holds no reference to the activity; build() receives one on each
     * call. Only the identity card persists between builds.
     */
    private static final class SubmitOrderDataBuilder {
        private boolean identityEdited;
        private final SubmitOrderResponseInfo.IdentityCardInfo cardInfo = new SubmitOrderResponseInfo.IdentityCardInfo();

        public void setIdentity(String name, String number) {
            cardInfo.setIdentity_card_name(name);
            cardInfo.setIdentity_card_no(number);
        }

        public void setIdentityEdited(boolean identityEdited) {
            this.identityEdited = identityEdited;
        }

        /**
         * Returns null when the response is missing or has no packages, and checkSubmitData treats
         * that as a silent failure.
         */
        public PaymentBaseActivity.SubmitOrderData build(SubmitOrderActivity activity) {
            SubmitOrderResponseInfo info = activity.getResponseInfo();
            PaymentBaseActivity.SubmitOrderData data;
            if (info != null && info.getPackage_list() != null && info.getPackage_list().size() > 0) {
                Consignee consignee = activity.getConsignee();
                int payCode = activity.getPayCode().getValue();
                int isPay = info.getIs_pay();
                InvoiceBean.InvoiceType invoiceType = activity.getInvoiceType();
                String invoiceTitle = activity.getInvoiceTitle();
                String invoiceContent = activity.getInvoiceContent();
                InvoiceBean.InvoiceKind invoiceKind = activity.getInvoiceKind();
                String taxpayerId = activity.getTaxpayerId();
                String companyTel = activity.getCompanyTel();
                String companyAddress = activity.getCompanyAddress();
                String companyBank = activity.getCompanyBank();
                String companyBankAccount = activity.getCompanyBankAccount();
                int usingType = activity.getUsingType().getValue();
                ArrayList<Amount.VoucherDiscount> vouchers = activity.getVoucherList(false);
                int isSensitive = info.getIs_sensitive();
                int usingScore = activity.getUsingScore();
                // When payment is not required the pay code becomes PAY_CASHCARD, whatever was
                // selected.
                if (!JsonConverter.getInstance().parseBoolean(isPay)) {
                    payCode = PayCode.PAY_CASHCARD.getValue();
                }
                SubmitOrderResponseInfo.IdentityCardInfo identityCard = info.getIdentity_card();
                // The server's identity card fills the holder until the user edits it; after an
                // edit the typed values are always kept.
                if (!identityEdited && identityCard != null) {
                    setIdentity(identityCard.getIdentity_card_name(), identityCard.getIdentity_card_no());
                }
                String password = activity.getPassword();
                String cardUsed = "";
                String cardRealRemain = "";
                if (info.getAmount() != null) {
                    cardUsed = info.getAmount().getCard_used();
                    cardRealRemain = info.getAmount().getCard_real_remain();
                }
                // Non-presale orders send -1 and "". Presale total pay sends the server's surplus
                // phone, and any other presale type sends the phone the user typed.
                int preSalePayType = -1;
                String preSalePhone = "";
                if (activity.getIsSeperate() == SubmitOrderBean.OrderType.PRE_SALE.getValue()) {
                    preSalePayType = activity.getSubmitOrderBean().getPreSalePayType();
                    preSalePhone = preSalePayType == SubmitOrderBean.PreSalePayType.TOTAL_PAY.getValue()
                            ? activity.getResponseInfo().getPre_sale_list().getPresale_surplus_phone()
                            : activity.getSubmitOrderBean().getPreSalePhone();
                }
                String groupId = "";
                if (!Utils.isEmpty(activity.getGroupId())) {
                    groupId = activity.getGroupId();
                }
                String groupActId = "";
                if (!Utils.isEmpty(activity.getGroupActId())) {
                    groupActId = activity.getGroupActId();
                }
                // Example: "12.50" gives 12.5; a string that does not parse leaves 0.0 because the
                // exception is swallowed.
                double balanceUsed = 0.0;
                if (info.getAmount() != null && !Utils.isEmpty(info.getAmount().getAccount_balance_used())) {
                    try {
                        balanceUsed = Double.parseDouble(info.getAmount().getAccount_balance_used());
                    } catch (Exception e) {
                    }
                }
                // Pay code 0 clears both static payments, so none is sent and none carries over to
                // later screens.
                if (payCode == 0) {
                    SubmitOrderActivity.selectedPayment = null;
                    SubmitOrderActivity.cachedPayment = null;
                }
                // The selected payment wins; the cached one is used only when nothing is selected.
                SubmitOrderPayment payment = null;
                if (SubmitOrderActivity.selectedPayment != null) {
                    payment = SubmitOrderActivity.selectedPayment;
                } else if (SubmitOrderActivity.cachedPayment != null) {
                    payment = SubmitOrderActivity.cachedPayment;
                }
                String totalPrice = info.getAmount() != null && !Utils.isEmpty(info.getAmount().getTotal_price())
                        ? info.getAmount().getTotal_price() : "";
                String deliveryType = LocationHelper.getInstance().getDeliveryType();
                String latitude = "" + LocationHelper.getInstance().getLatitude();
                String longitude = "" + LocationHelper.getInstance().getLongitude();
                String warehouseCode = LocationHelper.getInstance().getWarehouseCode();
                // Constructor arguments are positional; adding or reordering one must match
                // PaymentBaseActivity.SubmitOrderData exactly.
                data = new PaymentBaseActivity.SubmitOrderData(consignee, cardInfo, vouchers, activity.getIsSeperate(),
                        activity.getOverseas(), usingType, invoiceType, invoiceTitle, invoiceKind, payCode, isSensitive, usingScore, isPay, password,
                        activity.getOgno(), activity.getOgseq(), activity.getVVIPPoints(), activity.getVVIPCardCode(), activity.getVVIPCardSeq(),
                        activity.getVVIPCardNumber(), cardUsed, cardRealRemain, preSalePayType, preSalePhone, activity.buildAdminPackages(), balanceUsed,
                        invoiceContent, groupId, groupActId, SubmitOrderActivity.packageType,
                        info.getZutuan_list_url(), payment, totalPrice, activity.buildAdminInvoice(activity.getInvoiceCompany()), activity.getGoodsInfo(),
                        deliveryType, latitude, longitude, warehouseCode, taxpayerId, companyTel, companyAddress, companyBank, companyBankAccount);
            } else {
                data = null;
            }
            return data;
        }
    }

    /**
     * Pairs the dialog message with its exception items between buildErrorItems and the dialog
     * helpers.
     */
    private static final class ErrorItemsHolder {
        public String content;
        private List<OrderExceptionDialog.ExceptionInfo.ExceptionItem> items;

        private ErrorItemsHolder(String content, List<OrderExceptionDialog.ExceptionInfo.ExceptionItem> items) {
            this.content = content;
            this.items = items;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public List<OrderExceptionDialog.ExceptionInfo.ExceptionItem> getItems() {
            return items;
        }

        public void setItems(List<OrderExceptionDialog.ExceptionInfo.ExceptionItem> items) {
            this.items = items;
        }
    }

    /**
     * Receives the pay-password answer, both flags parsed from the server's values; callers here
     * branch only on isPasswordSet.
     */
    public interface PasswordCheckCallback {
        void onPasswordChecked(boolean isPasswordSet, boolean isPhoneBound);
    }
}
