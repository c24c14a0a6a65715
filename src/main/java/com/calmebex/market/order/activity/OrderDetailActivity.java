/*
 * Shows one order's detail screen. It reads order ids and mode flags from the launching intent and
 * asks OrderDetailDataPresenter for the order. When onPresenterResult delivers a successful
 * BodyHolder, handleOrderDetail rebuilds the OrderState flags and binds the list header (notices,
 * order number, consignee), the rows through OrderDetailAdapter, the footer (order info, price
 * rows, presale stages, invoice) and a pay bar inflated on demand. Pay-bar buttons route to
 * cancel, pay, delete or rebuy, and rebuy results return through the Observer update callback from
 * ShopcartModel. A CountDownTimer counts the pay limit down, and most order-changing actions end
 * by calling requestOrderDetail, so the screen is rebuilt from a fresh response.
 */
package com.calmebex.market.order.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.core.app.ActivityStack;
import com.torsano.lib.core.app.JsonConverter;
import com.torsano.lib.core.app.StringUtils2;
import com.calmebex.market.R;
import com.calmebex.market.account.activity.RechargeableCardActivity;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.common.bean.newbean.AddressItem;
import com.calmebex.market.common.bean.newbean.DsList;
import com.calmebex.market.common.bean.newbean.ExchangeGoods;
import com.calmebex.market.common.bean.newbean.Notice;
import com.calmebex.market.common.bean.newbean.OrderDetail;
import com.calmebex.market.common.bean.newbean.OrderDetailOfContractInfo;
import com.calmebex.market.common.bean.newbean.OrderDetailResponse;
import com.calmebex.market.common.bean.newbean.PayDetail;
import com.calmebex.market.common.bean.newbean.PayList;
import com.calmebex.market.common.bean.newbean.PreSell;
import com.calmebex.market.common.bean.newbean.RechargeInfo;
import com.calmebex.market.common.bean.newbean.ShopcartItem;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.common.category.LoadingController;
import com.calmebex.market.common.location.BaseModel;
import com.calmebex.market.common.monitor.BridgeProvider;
import com.calmebex.market.common.monitor.defaults.DefaultFNMonitor;
import com.calmebex.market.common.request.ApiRequestManager;
import com.lidroid.xutils.BitmapUtils;
import com.calmebex.market.detail.activity.MerDetailActivity;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.html5.activity.AppWebActivity;
import com.calmebex.market.order.adapter.orderdetail.OrderDetailAdapter;
import com.calmebex.market.order.api.OrderRequestApi;
import com.calmebex.market.order.bean.AddressInfo;
import com.calmebex.market.order.bean.SubmitOrderPayment;
import com.calmebex.market.order.callback2.OrderActionHandler;
import com.calmebex.market.order.model.OrderDetailDataModel;
import com.calmebex.market.order.presenter.BasePresenter;
import com.calmebex.market.order.presenter.OrderDetailDataPresenter;
import com.calmebex.market.order.type.PayCode;
import com.calmebex.market.order.view.PullToRefreshOrderListView;
import com.calmebex.market.shopcart.activity.CartActivity;
import com.calmebex.market.shopcart.model.ShopcartModel;
import com.calmebex.market.shopcart.view.AutofitTextView;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.AppCleaner;
import com.calmebex.market.utils.DialogHelper;
import com.calmebex.market.utils.EmptyUtils;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.FNNavigationBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class OrderDetailActivity extends PaymentBaseActivity
        implements OrderActionHandler, PullToRefreshOrderListView.OnRefreshAndLoadMoreListener, Observer {
    private static final String TAG = "com.calmebex.market.ui.OrderDetailActivity";

    /**
     * Intent extra keys. The start helpers and initData write and read the same strings as
     * literals ("fast", "operateAsFast", "go_pay_list") rather than through these constants, so
     * renaming a constant alone changes neither side.
     */
    public static final String EXTRA_OPERATE_AS_FAST = "operateAsFast";
    public static final String EXTRA_FAST = "fast";

    public static final String EXTRA_GO_PAY_LIST = "go_pay_list";

    /**
     * Sign types for addPriceRow: TYPE_PLUS prefixes a plus mark, TYPE_NULL prints the bare price,
     * and a value of 0 (as returned by a PayDetail's getPlus) prefixes a minus mark.
     */
    private static final int TYPE_PLUS = 1;
    private static final int TYPE_NULL = -1;

    private static final int REQUEST_NONE = 0;

    /**
     * Result codes this screen sets for its caller, then request codes for activities it starts.
     * The values 100 and 101 appear in both groups; results are read by the caller and request
     * codes are matched in onActivityResult here.
     */
    public static final int RESULT_PAY_MODIFIED = 100;
    public static final int RESULT_ORDER_DELETED = 101;
    public static final int REQUEST_CODE_RECHARGE = 98;
    public static final int REQUEST_CODE_SUBMIT = 99;
    public static final int REQUEST_CODE_MODIFY_PAY = 100;
    public static final int REQUEST_CODE_RETURN = 101;
    public static final int REQUEST_CODE_INVOICE = 102;
    /**
     * When true, the first successful load that finds the order payable opens the payment flow by
     * itself; handleOrderDetail clears the flag before doing so, so it fires at most once per
     * screen.
     */
    boolean goPayList = false;
    private BitmapUtils imageCache;
    private MaterialDialog confirmDialog;
    /**
     * Sub-order number as a string: "-1" from most start helpers, replaced by OrderState.dsNo
     * after a load once a sub-order id has matched, and used on the first load to choose the row
     * to scroll to.
     */
    private String dsNumber;
    private String orderId;
    /**
     * Set by FinishCallback when login changes; onResume then closes the screen, so the finish
     * waits until the activity is next resumed.
     */
    private boolean finishRequested;
    private String subOrderId;
    /**
     * Built on the first successful load and refreshed in place afterwards. handleOrderDetail sets
     * it before any bind step runs, and updateBottomBar and bindOrderInfo read its flags without a
     * null check.
     */
    private OrderState orderState;
    private String orderSeq;
    private PullToRefreshOrderListView listView;
    private OrderDetailAdapter adapter;
    private TextView payTipView;
    private TextView countdownView;
    private TextView orderIdView;
    private TextView copyIdView;
    private View addressView;
    private TextView receiverNameView, receiverTelView, receiverAddrView;
    private View noticesLayout;
    private TextView noticesView;
    private View noticesCloseView;
    private LinearLayout footerLayout;
    private TextView labelInfoView;
    private View footerMoreView;
    private TextView contactButton;
    private TextView exchangeView, orderTimeView;
    private LinearLayout rechargeLayout;
    private TextView rechargePhoneView, rechargePriceView, rechargeTypeView;
    private TextView payMethodView;
    private LinearLayout idCardLayout;
    private TextView idCardView;
    private TextView orderPriceTitleView, orderPriceView;
    private RelativeLayout payDeadlineLayout;
    private TextView payDeadlineView;
    private RelativeLayout scoreLayout;
    private TextView scoreView, scoreDecLabelView;
    private RelativeLayout scoreChangeLayout;
    private TextView scoreChangeView;
    private LinearLayout priceInfoLayout;
    private LinearLayout stageLayout;
    private TextView stageDetailView;
    private TextView realPriceTitleView;
    private TextView realPriceView;
    private View mealLineView;
    private RelativeLayout mealInfoLayout;
    private View footerDividerView;
    private LinearLayout invoiceInfoLayout;
    private LinearLayout invoiceExistenceLayout;
    private TextView invoiceKindView;
    private TextView invoiceTypeView;
    private TextView invoiceNonexistenceView;
    private ImageView arrowRightView;
    private Drawable preSaleRedDot, preSaleLightDot, preSaleDarkDot, dashLineDrawable,
            lightGreyDrawable;
    /**
     * Set when a launched activity returns without RESULT_OK; initListeners consumes it by
     * skipping one request and clearing it.
     */
    private boolean skipNextLoad;
    /**
     * True until the first successful bind. The first bind scrolls to the sub-order row; later
     * binds restore the earlier scroll position instead.
     */
    private boolean firstLoad = true;
    private boolean operateAsFast;
    /**
     * Milliseconds left to pay, seeded from the pay bar's pay_limit and then overwritten by each
     * countdown tick; zero or below means no countdown is shown.
     */
    private long payLimitRemaining = 0L;
    private String payLimitContent;
    private CountDownTimer payCountDownTimer;
    /**
     * Current countdown step in milliseconds. formatCountdown rewrites it from the remaining time
     * (1,800,000, 30,000 or 1,000), and the timer reschedules itself whenever the step shrinks.
     */
    private long tickInterval = 30000L;
    /**
     * Display format chosen by formatCountdown: 1 days and hours, 2 hours and minutes, 3 minutes
     * and seconds, 4 seconds only.
     */
    private int countdownUnit;
    private View headerView;
    private final long MILLIS_PER_MINUTE = 60000L;
    private final long MILLIS_PER_HOUR = 3600000L;
    private final long MILLIS_PER_DAY = 86400000L;
    /**
     * Reused buffer for formatCountdown; it is cleared at the start of each call, so the returned
     * String has to be taken before the next call.
     */
    private StringBuffer countdownBuilder = new StringBuffer();
    private ShopcartModel shopcartModel;
    private String orderNumber;
    ClipboardManager clipboardManager;
    /**
     * Created with the activity as its view, and results come back through onPresenterResult.
     * onDestroy destroys it and nulls the field, so requestOrderDetail depends on running before
     * destruction.
     */
    private BasePresenter presenter = new OrderDetailDataPresenter(this);

    public OrderDetailActivity() {
    }

    /**
     * Opens the screen for an order and names the sub-order to scroll to; OrderState matches
     * subOrderId against each sub-order's getSubOrdersId to find its ds number.
     */
    public static void startWithSubOrder(Activity activity, String orderId, String subOrderId) {
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        bundle.putString("dsNo", "-1");
        bundle.putString("subOrderId", subOrderId);
        ActivityStack.getInstance()
                .startActivityWithBundle(activity, OrderDetailActivity.class, bundle);
    }

    /**
     * Opens an order with no sub-order named; dsNo is "-1", the same value OrderState.dsNo keeps
     * when nothing matches.
     */
    public static void startWithOrder(Activity activity, String orderId) {
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        bundle.putString("dsNo", "-1");
        ActivityStack.getInstance()
                .startActivityWithBundle(activity, OrderDetailActivity.class, bundle);
    }

    /**
     * Like startWithOrder but sets the fast flag, which is passed on to OrderDetailAdapter and to
     * the pay list.
     */
    public static void startFastWithOrder(Activity activity, String orderId) {
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        bundle.putString("dsNo", "-1");
        bundle.putBoolean("fast", true);
        ActivityStack.getInstance()
                .startActivityWithBundle(activity, OrderDetailActivity.class, bundle);
    }

    /**
     * Sets both fast and operateAsFast. With operateAsFast, product taps open the fast product
     * detail and rebuy marks the shopcart model as fast. No dsNo extra is written, so dsNumber
     * starts as null.
     */
    public static void startOperateAsFast(Activity activity, String orderId) {
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        bundle.putBoolean("fast", true);
        bundle.putBoolean("operateAsFast", true);
        ActivityStack.getInstance()
                .startActivityWithBundle(activity, OrderDetailActivity.class, bundle);
    }


    /**
     * One flag drives both fast and operateAsFast; goPayList asks the screen to open the payment
     * flow on its own once the order loads as payable.
     */
    public static void startWithFlags(Activity activity, String orderId, boolean ids, boolean goPayList) {
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        bundle.putBoolean("fast", ids);
        bundle.putBoolean("operateAsFast", ids);
        bundle.putBoolean("go_pay_list", goPayList);

        ActivityStack.getInstance()
                .startActivityWithBundle(activity, OrderDetailActivity.class, bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_order_detail;
    }

    @Override
    protected void initData() {
        // Reads the launch extras. setupListView later passes isFast to OrderDetailAdapter, so
        // these fields have to be set before the views are built. Missing booleans default to
        // false and missing strings to null.
        super.initData();
        this.dsNumber = this.getIntent().getStringExtra("dsNo");
        this.orderId = this.getIntent().getStringExtra("orderId");
        this.subOrderId = this.getIntent().getStringExtra("subOrderId");
        this.isFast = this.getIntent().getBooleanExtra("fast", false);
        this.operateAsFast = this.getIntent().getBooleanExtra("operateAsFast", false);
        this.goPayList = this.getIntent().getBooleanExtra("go_pay_list", false);
    }

    @Override
    protected void initViews() {
        // The drawables loaded here are only used later, when addPresaleRows binds presale stages.
        super.initViews();
        this.loadDrawables();
        this.setupListView();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The shopcart model is created and observed before the first request, so rebuy results
        // started from this screen reach update().
        this.shopcartModel = new ShopcartModel();
        this.shopcartModel.addObserver(this);
        this.pageId = "41";
        // A pending skipNextLoad suppresses exactly one automatic load and is then cleared, so a
        // later initListeners call loads again.
        if (!this.skipNextLoad) {
            this.requestOrderDetail(true);
        } else {
            this.skipNextLoad = false;
        }
        Track track = new Track(1);
        track.setPage_id(this.pageId).setPage_col("6042").setTrack_type("1");
        TrackUtils.onTrack(track);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // finishRequested is set by FinishCallback.onLoginChanged; finishing here instead of
        // inside that callback closes the screen once the user is back on it.
        if (this.finishRequested) {
            this.finish();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled first so no tick or onFinish can touch views or start a request
        // while the activity tears down.
        this.cancelCountdown();
        if (this.confirmDialog != null && this.confirmDialog.isShowing()) {
            this.confirmDialog.dismiss();
            this.confirmDialog = null;
        }

        // Unregistering stops update() from being called for shopcart changes after destruction.
        if (this.shopcartModel != null) {
            this.shopcartModel.deleteObserver(this);
        }

        Utils.releaseBitmapUtils(this.imageCache);
        this.imageCache = null;
        // The presenter's own destroy runs before the reference is dropped; the cast matches the
        // type assigned in the field initializer.
        if (this.presenter != null) {
            ((OrderDetailDataPresenter) this.presenter).destroy();
            this.presenter = null;
        }

        super.onDestroy();
        AppCleaner.clearTextLineCache();
    }

    /**
     * Request REQUEST_CODE_RETURN always reloads. On RESULT_OK it
     * first takes the new order ids from data, which must then be non-null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_RETURN) {
            if (resultCode == Activity.RESULT_OK) {
                this.dsNumber = data.getStringExtra("dsNo");
                this.orderId = data.getStringExtra("orderId");
                this.subOrderId = data.getStringExtra("subOrderId");
                this.isFast = data.getBooleanExtra("fast", false);
                this.operateAsFast = data.getBooleanExtra("operateAsFast", false);
            }

            this.requestOrderDetail(false);
        } else if (resultCode != Activity.RESULT_OK) {
            this.skipNextLoad = true;
        } else {
            // The pay list's result reloads silently, and only when result data came back;
            // recharge, submit and invoice results reload behind the loading dialog.
            if (requestCode == REQUEST_CODE_MODIFY_PAY && data != null) {
                this.requestOrderDetail(false);
            } else if (requestCode == REQUEST_CODE_RECHARGE || requestCode == REQUEST_CODE_SUBMIT) {
                this.requestOrderDetail(true);
            }
            if (requestCode == REQUEST_CODE_INVOICE) {
                requestOrderDetail(true);
            }

        }
    }

    /**
     * The dots and line backgrounds are loaded once and shared by every presale block
     * addPresaleRows inflates; the last one is a color resource loaded as a drawable.
     */
    private void loadDrawables() {
        this.preSaleRedDot = this.getResources()
                .getDrawable(R.drawable.rtfn_order_detail_pre_sale_dot_red);
        this.preSaleLightDot = this.getResources()
                .getDrawable(R.drawable.rtfn_order_detail_pre_sale_dot_light);
        this.preSaleDarkDot = this.getResources()
                .getDrawable(R.drawable.rtfn_order_detail_pre_sale_dot_dark);
        this.dashLineDrawable = this.getResources()
                .getDrawable(R.drawable.rtfn_bg_dash_vertical);
        this.lightGreyDrawable = this.getResources()
                .getDrawable(R.color.rtfn_color_light_grey);
    }

    /**
     * Header and footer are added before setAdapter, which older ListView versions require. Both
     * start hidden until data is bound. The adapter created here is replaced with a new one on
     * every successful load.
     */
    private void setupListView() {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listView = (PullToRefreshOrderListView) this.findViewById(R.id.lv_view);
        this.addHeaderView2(inflater);
        this.addFooterView2(inflater);
        this.imageCache = Utils.createBitmapUtils(this, "com.calmebex.market.ui.OrderDetailActivity");
        this.adapter = new OrderDetailAdapter(this, this, this.imageCache, this.isFast);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnRefreshAndOnLoadMoreListener(this);
        // Only pull-to-refresh is used: load-more is hidden and onLoadMore does nothing.
        this.listView.setHeadTime("");
        this.listView.hideLoadMore();
    }

    /**
     * Keeps references to the header's views. The whole header stays GONE until bindConsignee
     * shows it, and the pay tip and countdown stay hidden until handleOrderDetail or
     * updateActionButtons turn them on.
     */
    private void addHeaderView2(LayoutInflater inflater) {
        this.headerView = inflater.inflate(R.layout.rtfn_item_order_detail_header, null);
        this.payTipView = (TextView) this.headerView.findViewById(R.id.tv_order_detail_pay_tip);
        this.countdownView = (TextView) this.headerView
                .findViewById(R.id.tv_order_detail_count_down);
        this.orderIdView = (TextView) this.headerView.findViewById(R.id.tv_order_detail_order_id);
        this.copyIdView = (TextView) this.headerView.findViewById(R.id.tv_order_detail_copy_id);
        this.addressView = this.headerView.findViewById(R.id.fl_order_detail_adr);
        this.receiverNameView = (TextView) this.headerView.findViewById(R.id.tv_receiver_name);
        this.receiverTelView = (TextView) this.headerView.findViewById(R.id.tv_receiver_tel);
        this.receiverAddrView = (TextView) this.headerView.findViewById(R.id.tv_receiver_adr);
        this.noticesLayout = this.headerView.findViewById(R.id.rl_notices);
        this.noticesView = (TextView) this.headerView.findViewById(R.id.tv_notices);
        this.noticesCloseView = this.headerView.findViewById(R.id.iv_close);
        this.payTipView.setVisibility(View.GONE);
        this.countdownView.setVisibility(View.GONE);
        this.headerView.setVisibility(View.GONE);
        this.listView.getRefreshableView().addHeaderView(this.headerView);

    }


    /**
     * Holds order info, price rows, presale stages, contract and invoice sections. It stays GONE
     * until handleOrderDetail has bound a successful response; footerMoreView appears only when
     * updateBottomBar shows the pay bar.
     */
    private void addFooterView2(LayoutInflater inflater) {
        this.footerLayout = (LinearLayout) inflater
                .inflate(R.layout.rtfn_item_order_detail_footer, null);
        this.footerLayout.setVisibility(View.GONE);
        this.contactButton = (TextView) this.footerLayout.findViewById(R.id.btn_contact);
        this.exchangeView = (TextView) this.footerLayout.findViewById(R.id.tv_exchange);
        this.orderTimeView = (TextView) this.footerLayout.findViewById(R.id.order_time);
        this.rechargeLayout = (LinearLayout) this.footerLayout.findViewById(R.id.layout_recharge);
        this.rechargePhoneView = (TextView) this.footerLayout.findViewById(R.id.recharge_phone);
        this.rechargePriceView = (TextView) this.footerLayout.findViewById(R.id.recharge_price);
        this.rechargeTypeView = (TextView) this.footerLayout.findViewById(R.id.recharge_type);
        this.payMethodView = (TextView) this.footerLayout.findViewById(R.id.pay_method);
        this.idCardLayout = (LinearLayout) this.footerLayout
                .findViewById(R.id.order_detail_id_card_layout);
        this.idCardView = (TextView) this.footerLayout.findViewById(R.id.id_card);
        this.orderPriceTitleView = (TextView) this.footerLayout.findViewById(R.id.order_price_title);
        this.orderPriceView = (TextView) this.footerLayout.findViewById(R.id.order_price);
        this.payDeadlineLayout = (RelativeLayout) this.footerLayout
                .findViewById(R.id.pay_deadline_notify);
        this.payDeadlineView = (TextView) this.footerLayout.findViewById(R.id.pay_deadline);
        this.scoreLayout = (RelativeLayout) this.footerLayout.findViewById(R.id.scoreLayout);
        this.scoreView = (TextView) this.footerLayout.findViewById(R.id.scoreText);
        this.scoreDecLabelView = (TextView) this.footerLayout.findViewById(R.id.score_dec_label);
        this.scoreChangeLayout = (RelativeLayout) this.footerLayout
                .findViewById(R.id.scoreChangeLayout);
        this.scoreChangeView = (TextView) this.footerLayout.findViewById(R.id.scoreChangeText);
        this.priceInfoLayout = (LinearLayout) this.footerLayout.findViewById(R.id.priceInfoLayout);
        this.stageLayout = (LinearLayout) this.footerLayout.findViewById(R.id.ll_stage);
        this.stageDetailView = (TextView) this.footerLayout.findViewById(R.id.tv_stage_detail);
        this.realPriceTitleView = (TextView) this.footerLayout.findViewById(R.id.real_price_title);
        this.realPriceView = (TextView) this.footerLayout.findViewById(R.id.real_price);
        this.mealLineView = this.footerLayout.findViewById(R.id.v_meal_info_line);
        this.mealInfoLayout = (RelativeLayout) this.footerLayout
                .findViewById(R.id.rl_meal_info_content);
        this.footerDividerView = this.footerLayout.findViewById(R.id.footer_divider);
        this.invoiceInfoLayout = (LinearLayout) this.footerLayout
                .findViewById(R.id.invoice_info);
        this.invoiceExistenceLayout = (LinearLayout) this.footerLayout
                .findViewById(R.id.invoice_info_existence);
        this.invoiceKindView = (TextView) this.footerLayout
                .findViewById(R.id.invoice_kind);
        this.invoiceTypeView = (TextView) this.footerLayout
                .findViewById(R.id.invoice_type);
        this.invoiceNonexistenceView = (TextView) this.footerLayout
                .findViewById(R.id.invoice_info_nonexistence);
        this.arrowRightView = (ImageView) this.footerLayout
                .findViewById(R.id.arrow_right);
        this.footerMoreView = this.footerLayout.findViewById(R.id.footerMore);
        this.footerMoreView.setVisibility(View.GONE); /*先藏起来*/
        this.listView.getRefreshableView().addFooterView(this.footerLayout);
    }

    @Override
    public void setupNavigationBar(FNNavigationBar bar) {
        super.setupNavigationBar(bar);
        this.showNavigationBar();
        this.setTitle(this.getString(R.string.rtfn_my_order_detail_title));
        this.getNavigationLine()
                .setBackgroundColor(this.getResources().getColor(R.color.rtfn_color_line));
        this.getRightImageButton().setVisibility(View.VISIBLE);
        this.getRightImageButton().setImageResource(R.drawable.rtfn_view_black_icon_house);
        this.getRightImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.startHome(OrderDetailActivity.this);
            }
        });
    }

    @Override
    public LoadingController.Callback getLoadingState() {
        return new LoadingController.Callback() {
            @Override
            public void onRetry() {
                OrderDetailActivity.this.showDefaultContent();
            }

            @Override
            public void show() {
            }

            @Override
            public void hide() {
            }
        };
    }

    @Override
    public void onPresenterResult(BasePresenter.PresenterResult result) {
        super.onPresenterResult(result);
        if (this.listView != null) {
            this.listView.setHasMoreAndRefreshComplete(false);
            this.listView.setHeadTime("");
        }

        ProgressDialogUtils.fadeOut();
        // Error code 9000 is checked before the body and shows the kick-out dialog with the
        // server's message; any other result is bound only when it is a BodyHolder.
        if (result.getErrorCode() == 9000) {
            this.showKickoutDialog(result.getErrorDesc());
        } else if (result instanceof OrderDetailDataPresenter.BodyHolder) {
            OrderDetailDataPresenter.BodyHolder holder = (OrderDetailDataPresenter.BodyHolder) result;
            this.handleOrderDetail(holder);
        }

    }


    /**
     * Hidden unless the detail, its sub-order list and its invoice bar are all present and
     * is_invoice_bar equals 1; a null at any step hides the invoice section.
     */
    private boolean isInvoiceHidden(OrderDetail orderDetail) {
        if (orderDetail != null && orderDetail.getDsList() != null && orderDetail.getInvoiceBar() != null) {
            return orderDetail.getInvoiceBar().getIs_invoice_bar() != 1;
        } else {
            return true;
        }
    }

    /**
     * Binding order matters: OrderState is built or refreshed first because updateBottomBar, the
     * pay tip and bindOrderInfo read its flags; the header and footer sections follow; the list
     * adapter is replaced last and the scroll position restored. Failures at any level only toast
     * and leave the previous content on screen.
     */
    private void handleOrderDetail(OrderDetailDataPresenter.BodyHolder holder) {
        if (holder.isSuccess()) {
            OrderDetailResponse orderDetailResponse = holder.getOrderDetail();
            if (orderDetailResponse != null) {
                final OrderDetail orderDetail = orderDetailResponse.getOrderDetail();
                if (orderDetail != null) {
                    if (this.orderState == null) {
                        this.orderState = new OrderDetailActivity.OrderState(orderDetail, this.subOrderId);
                    } else {
                        this.orderState.refresh(orderDetail, this.subOrderId);
                    }

                    // dsNo stays at its previous value, -1 on the first load, when no sub-order
                    // matched subOrderId, so dsNumber then keeps its old value too.
                    if (this.orderState.dsNo != -1) {
                        this.dsNumber = this.orderState.dsNo + "";
                    }

                    this.orderSeq = orderDetail.getOg_seq();
                    this.updateBottomBar(orderDetail);
                    boolean isShowed = false;

                    // isShowed means some sub-order has status 1 (allowPay false) and can_pay is
                    // 1. Then the top tip is hidden and the countdown is left to
                    // updateActionButtons; otherwise a non-empty top_pay_bar HTML replaces the
                    // countdown, and with neither both stay hidden.
                    if (orderDetail.getPayBar() != null) {
                        isShowed = !this.orderState.allowPay && orderDetail.getPayBar().getCan_pay() == 1;
                        if (!isShowed && !StringUtils.isEmpty(orderDetail.getPayBar().getTop_pay_bar())) {
                            this.payTipView.setText(Html.fromHtml(orderDetail.getPayBar().getTop_pay_bar()));
                            this.payTipView.setVisibility(View.VISIBLE);
                            this.countdownView.setVisibility(View.GONE);
                        } else if (isShowed) {
                            this.payTipView.setVisibility(View.GONE);
                        } else {
                            this.payTipView.setVisibility(View.GONE);
                            this.countdownView.setVisibility(View.GONE);
                        }
                    }

                    this.showNotices(orderDetail);
                    this.bindOrderNumber(orderDetail);
                    this.bindConsignee(orderDetail);
                    this.bindOrderInfo(orderDetail);
                    this.bindPriceInfo(orderDetail);
                    this.bindContract(orderDetail);
                    // The divider uses INVISIBLE rather than GONE, so it keeps its space while the
                    // invoice section is hidden.
                    if (this.isInvoiceHidden(orderDetail)) {
                        this.footerDividerView.setVisibility(View.INVISIBLE);
                        this.invoiceInfoLayout.setVisibility(View.GONE);
                    } else {
                        this.footerDividerView.setVisibility(View.VISIBLE);
                        this.invoiceInfoLayout.setVisibility(View.VISIBLE);
                        this.bindInvoice(orderDetail);
                    }
                    // A new adapter is built for every load. The scroll state is read from the old
                    // list first: the first visible position and the top child's Y offset, or 0
                    // and 0 when Utils.isEmpty reports the list empty.
                    this.adapter = new OrderDetailAdapter(this, this, this.imageCache, this.isFast);
                    float firstChildY;
                    int firstVisiblePosition;
                    if (!Utils.isEmpty(this.listView.getRefreshableView())) {
                        firstChildY = this.listView.getRefreshableView().getChildAt(0).getY();
                        firstVisiblePosition = this.listView.getRefreshableView().getFirstVisiblePosition();
                    } else {
                        firstVisiblePosition = 0;
                        firstChildY = 0.0F;
                    }
                    this.listView.setAdapter(this.adapter);
                    this.adapter.bindOrderDetail(orderDetail);
                    this.footerLayout.setVisibility(View.VISIBLE);
                    // The first load jumps to the row OrderDetailAdapter reports for dsNumber;
                    // later loads, such as pull-to-refresh or a reload after payment, put the same
                    // row back at the same pixel offset so the user's place is kept.
                    if (this.firstLoad) {
                        this.listView.getRefreshableView().setSelection(this.adapter.getDsIndex(this.dsNumber));
                        this.firstLoad = false;
                    } else {
                        this.listView.getRefreshableView().setSelectionFromTop(firstVisiblePosition, (int) firstChildY);
                    }
                    // Automatic payment flow: recharge orders open the recharge pay screen; an
                    // order with the PAY_ALI_HUA_BEI pay code and hb_percent "100" opens nothing
                    // here; every other payable order opens the pay list. goPayList is cleared
                    // first, so a later reload never repeats this.
                    if (this.goPayList && isShowed) {
                        this.goPayList = false;
                        if (null != orderDetail.getRechargeInfo() && orderDetail.getRechargeInfo().getIsRecharge() == 1) {
                            RechargeableCardActivity.launchOrderPay(
                                    OrderDetailActivity.this,
                                    orderDetail.getOrderId(),
                                    orderDetail.getPayList().getNeedPay().getPrice(),
                                    orderDetail.getPayment().getPay_code());
                            return;
                        }
                        if (null != orderDetail.getPayment() && null != orderDetail.getStagingDetails() && PayCode.PAY_ALI_HUA_BEI.getValue() == orderDetail.getPayment().getPay_code() && "100".equals(orderDetail.getStagingDetails().getHb_percent())) {
                            return;
                        }

                        startPayListActivity(orderDetail);
                    }
                } else {
                    ToastUtils.showShortToastRes(R.string.rtfn_my_order_detail_net_error);
                }
            } else {
                ToastUtils.showShortToastRes(R.string.rtfn_my_order_detail_net_error);
            }
        } else {
            // A failed holder shows its own error text; a missing response or missing detail above
            // both show the generic network-error toast.
            ToastUtils.showShortToast(holder.getErrorDesc());
        }

    }

    /**
     * Only the order id and channel are sent; the sub-order is resolved locally from the response.
     * SET_REQUEST_DATA has to come before LOAD_DATA so the load uses these params, and the result
     * arrives later in onPresenterResult, which also hides the loading dialog shown here.
     */
    private void requestOrderDetail(boolean showLoading) {
        if (showLoading) {
            ProgressDialogUtils.showLoading(this);
        }

        OrderDetailDataModel.OrderDetailParams params = new OrderDetailDataModel.OrderDetailParams();
        params.setChannel(ApiRequestManager.getInstance().getChannel());
        params.setOrderId(this.orderId);
        this.presenter.execute(BasePresenter.Command.SET_REQUEST_DATA, params);
        this.presenter.execute(BasePresenter.Command.LOAD_DATA, Boolean.valueOf(false));


    }

    /**
     * The request is keyed by orderSeq, which handleOrderDetail stores from getOg_seq, so it needs
     * an earlier successful load. Success toasts and reloads without the loading dialog; a failed
     * response or a transport error shows the server's message.
     */
    private void cancelOrder() {
        ProgressDialogUtils.showLoading(this);
        // 请求取消订单
        OrderRequestApi.getInstance()
                .sendOrderConfirm(this.orderSeq, new RequestCallback() {
                    @Override
                    public void onSuccess(int requstType, ApiResponse response, boolean isFromCache,
                                          String timestamp) {
                        ProgressDialogUtils.fadeOut();
                        if (response.isOperationSuccessful()) {
                            ToastUtils.showShortToastRes(R.string.rtfn_my_order_detail_canceled);
                            requestOrderDetail(false);
                        } else {
                            ToastUtils.showShortToast(response.errorDesc);
                        }
                    }

                    @Override
                    public void onError(int errorType, int errorCode, String message,
                                        String timestamp) {
                        ProgressDialogUtils.fadeOut();
                        ToastUtils.showShortToast(message);
                    }
                });
    }

    /**
     * The pay bar sits in a ViewStub; once inflated, the stub id no longer resolves, so a null
     * lookup means the bar exists. Since && binds tighter than ||, the bar hides when pay-bar data
     * is missing, or when no sub-order has status 1 and none of delete, rebuy or cancel is
     * offered; otherwise it is inflated on first need and its buttons set up.
     */
    private void updateBottomBar(OrderDetail orderDetail) {
        //添加结算栏 or 隐藏结算栏
        boolean isStubInflated = this.findViewById(R.id.stub_paybar) == null;
        //隐藏
        if (this.orderState.allowPay && orderDetail.getCan_invisible() != 1 && orderDetail
                .getIsShowBuyAgain() != 1 && orderDetail.getIsShowCancelOrder() != 1 || orderDetail
                .getPayBar() == null) {
            if (isStubInflated) {//隐层结算栏
                this.findViewById(R.id.paybar).setVisibility(View.GONE);
            }

            this.footerMoreView.setVisibility(View.GONE);
        } else {
            if (!isStubInflated) {//添加结算栏
                ((ViewStub) this.findViewById(R.id.stub_paybar)).inflate();
            }

            this.footerMoreView.setVisibility(View.VISIBLE);
            this.updateActionButtons(orderDetail);
        }

    }

    /**
     * Two layouts share the bar. When neither delete (can_invisible) nor rebuy is offered, it
     * shows the amount due, presale tip, cancel and pay buttons and the pay countdown; otherwise
     * it hides the price area and shows delete, rebuy and cancel as their flags allow. Views are
     * looked up on each call because the bar is inflated lazily.
     */
    private void updateActionButtons(final OrderDetail orderDetail) {
        final TextView labelPrice = (TextView) this.findViewById(R.id.label_price);
        final TextView labelTip = (TextView) this.findViewById(R.id.label_tip);
        TextView labelPriceInfo = (TextView) this.findViewById(R.id.label_price_info);
        this.labelInfoView = (TextView) this.findViewById(R.id.label_info);
        final AutofitTextView cancelOrderButton = (AutofitTextView) this
                .findViewById(R.id.btn_cancel_order);
        final AutofitTextView payButton = (AutofitTextView) this.findViewById(R.id.btn_pay);
        final AutofitTextView rebuy = (AutofitTextView) this.findViewById(R.id.btn_re_buy);
        final AutofitTextView deleteButton = (AutofitTextView) this
                .findViewById(R.id.btn_delete);
        if (orderDetail.getCan_invisible() != 1 && orderDetail.getIsShowBuyAgain() != 1) {
            deleteButton.setVisibility(View.GONE);
            rebuy.setVisibility(View.GONE);
            // The presale tip depends on the first presale entry's status, and only when preType
            // is 0: status 1 and status 3 each pick their own text, any other status hides the
            // tip.
            if (orderDetail.getPayList().getPreSell() != null && orderDetail.getPayList()
                    .getPreSell().size() > 0 && orderDetail.getPreType() == 0) {
                int status = ((PreSell) orderDetail.getPayList().getPreSell().get(0))
                        .getStatus();
                if (status == 1) {
                    labelTip.setText(R.string.rtfn_my_order_detail_pay_presale1);
                    labelTip.setVisibility(View.VISIBLE);
                } else if (status == 3) {
                    labelTip.setText(R.string.rtfn_my_order_detail_pay_presale2);
                    labelTip.setVisibility(View.VISIBLE);
                } else {
                    labelTip.setVisibility(View.GONE);
                }
            } else {
                labelTip.setVisibility(View.GONE);
            }

            Utils.setPriceTextFlag(labelPrice, orderDetail.getPayList().getNeedPay().getPrice(), 2, false);
            labelPrice.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(orderDetail.getPayList().getNeedPay().getMsg())) {
                labelPriceInfo.setVisibility(View.VISIBLE);
                labelPriceInfo.setText(orderDetail.getPayList().getNeedPay().getMsg());
            } else {
                labelPriceInfo.setVisibility(View.GONE);
            }
            // Tags are appended after whatever the price-info line holds; with tags but no
            // message, the line is shown with empty text first. With no tags the line is hidden,
            // even when a message was just shown above.
            if (!Utils.isEmpty(orderDetail.getTags())) {
                if (labelPriceInfo.getVisibility() == View.GONE) {
                    labelPriceInfo.setText("");
                    labelPriceInfo.setVisibility(View.VISIBLE);
                }
                AppCleaner.applyTagsAfterText(this, labelPriceInfo, orderDetail.getTags(), labelPriceInfo.getText().toString());
            } else {
                labelPriceInfo.setVisibility(View.GONE);
            }

            // getPayBar() is non-null here, because updateBottomBar only calls this method when
            // the pay bar data is present.
            this.payLimitRemaining = orderDetail.getPayBar().getPay_limit();
            this.payLimitContent = orderDetail.getPayBar().getPay_limit_content();
            // When cancel and pay both show, the buttons shrink to fit beside the price block. If
            // dip2px scales by 3, on a 1080 px screen a 500 px price block gives (1080 − 500 − 72
            // − 2×30) / 2 = 224 px, below 84 dp (252 px), so each button becomes 224 × 80 px; a
            // 300 px block gives 324 px and the buttons keep their sizes.
            if (orderDetail.getIsShowCancelOrder() == 1 && orderDetail.getPayBar().getCan_pay() == 1) {
                //更改支付按钮宽度
                int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                View priceParentGroup = (View) labelPrice.getParent();
                priceParentGroup.measure(width, height);

                int priceMaxSize = priceParentGroup.getMeasuredWidth();
                // When the price-info line is visible, the wider of the price block and label_info
                // is used as the space to leave.
                if (labelPriceInfo.getVisibility() == View.VISIBLE) {
                    width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    this.labelInfoView.measure(width, height);
                    int labInfoSize = this.labelInfoView.getMeasuredWidth();
                    priceMaxSize = labInfoSize > priceMaxSize ? labInfoSize : priceMaxSize;
                }
                int marginSize = JsonConverter.getInstance().dip2px(this, 24.0F);
                int margin = JsonConverter.getInstance().dip2px(this, 10.0F);
                int size = (Utils.getScreenWidth() -
                        priceMaxSize - marginSize - margin * 2) / 2;
                LinearLayout.LayoutParams payParams = (LinearLayout.LayoutParams) payButton.getLayoutParams();
                LinearLayout.LayoutParams cancelParams = (LinearLayout.LayoutParams) cancelOrderButton.getLayoutParams();
                if (size < JsonConverter.getInstance().dip2px(this, 84.0F)) {
                    payParams.width = size;
                    payParams.height = (int) (size / 2.8f);
                    cancelParams.width = size;
                    cancelParams.height = (int) (size / 2.8f);
                    payButton.setLayoutParams(payParams);
                    cancelOrderButton.setLayoutParams(cancelParams);
                }
            }

            // Both the cancel button text and its dialog message come from the order data; a tap
            // logs a track event and asks for confirmation before cancelOrder runs.
            if (orderDetail.getIsShowCancelOrder() == 1) {
                cancelOrderButton.setText(orderDetail.getCancelOrderUrlDesc());
                cancelOrderButton.setVisibility(View.VISIBLE);
                cancelOrderButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCancelDialog(orderDetail.getCancelOrderMsg());
                        Track track = new Track(1);
                        track.setPage_id("41").setPage_col("6233").setTrack_type("2");
                        TrackUtils.onTrack(track);
                    }
                });
            }

            if (orderDetail.getPayBar().getCan_pay() == 1) {
                String orderSubmitBtnTxt = this.getString(R.string.rtfn_my_order_operation_go_pay);
                // Button text: the go-hb string only when a payment and staging details exist, the
                // pay code is PAY_ALI_HUA_BEI and hb_percent is exactly "100"; every other case,
                // including a missing or empty hb_percent, uses the ordinary pay text.
                payButton.setText((null == orderDetail.getPayment() || null == orderDetail.getStagingDetails() || StringUtils.isEmpty(orderDetail.getStagingDetails().getHb_percent())) ? orderSubmitBtnTxt : ((PayCode.PAY_ALI_HUA_BEI.getValue() == orderDetail.getPayment().getPay_code() && orderDetail.getStagingDetails().getHb_percent().equals("100")) ? this.getString(R.string.rtfn_my_order_operation_go_hb) : this.getString(R.string.rtfn_my_order_operation_go_pay)));
                payButton.setVisibility(View.VISIBLE);
                payButton.setEnabled(true);

                payButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onPayClicked(orderDetail);
                    }
                });

                // A positive pay limit starts the countdown: formatCountdown runs first and sets
                // tickInterval from the remaining time, and only then is the timer scheduled at
                // that interval. A zero or negative limit hides the countdown and both labels.
                if (this.payLimitRemaining > 0L) {
                    this.labelInfoView.setVisibility(View.GONE);
                    String countdownText = this.payLimitContent + this.getString(R.string.rtfn_detail_count_down, new Object[]{this.formatCountdown(this.payLimitRemaining)});
                    this.countdownView.setText(Html.fromHtml(countdownText));
                    this.countdownView.setVisibility(View.VISIBLE);
                    this.payTipView.setVisibility(View.GONE);
                    this.scheduleCountDown(this.tickInterval);
                } else {
                    this.labelInfoView.setVisibility(View.GONE);
                    this.countdownView.setVisibility(View.GONE);
                    this.payTipView.setVisibility(View.GONE);
                }
            } else {
                // Without can_pay the button is hidden, disabled and stripped of its listener;
                // label_info then shows bottom_pay_bar2 HTML only for presale orders that carry
                // it.
                payButton.setVisibility(View.GONE);
                payButton.setEnabled(false);
                payButton.setOnClickListener((View.OnClickListener) null);
                if (orderDetail.getPayList().getPreSell() != null && orderDetail.getPayList()
                        .getPreSell().size() > 0 && !Utils
                        .isEmpty(orderDetail.getPayBar().getBottom_pay_bar2())) {
                    this.labelInfoView.setVisibility(View.VISIBLE);
                    this.labelInfoView
                            .setText(Html.fromHtml(orderDetail.getPayBar().getBottom_pay_bar2()));
                } else {
                    this.labelInfoView.setVisibility(View.GONE);
                }
            }
        } else {
            // Delete and rebuy layout: price, tips and the pay button are hidden; delete shows
            // when can_invisible is 1, rebuy when isShowBuyAgain is 1, and cancel can still appear
            // beside them.
            labelPrice.setVisibility(View.GONE);
            labelTip.setVisibility(View.GONE);
            labelPriceInfo.setVisibility(View.GONE);
            this.labelInfoView.setVisibility(View.GONE);
            payButton.setVisibility(View.GONE);
            cancelOrderButton.setVisibility(View.GONE);

            if (orderDetail.getCan_invisible() == 1) {
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDeleteDialog(orderDetail);
                    }
                });
            } else {
                deleteButton.setVisibility(View.GONE);
            }

            if (orderDetail.getIsShowBuyAgain() == 1) {
                rebuy.setVisibility(View.VISIBLE);
                rebuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Recharge orders rebuy by reopening the recharge screen for the same
                        // phone, the call-cost screen for type "1" and the data-cost screen for
                        // type "2"; any other type opens nothing. Other orders go through
                        // onStatusUpdate with status 0, which hands the rebuy to ShopcartModel.
                        RechargeInfo rechargeInfo = orderDetail.getRechargeInfo();
                            if (null != rechargeInfo && rechargeInfo.getIsRecharge() == 1) {
                                if ("1".equals(rechargeInfo.getRechargeType())) {
                                    RechargeableCardActivity.launchCallCost(
                                        OrderDetailActivity.this,
                                        rechargeInfo.getPhone());
                                }
                                if ("2".equals(rechargeInfo.getRechargeType())) {
                                    RechargeableCardActivity.launchDataCost(
                                        OrderDetailActivity.this,
                                        rechargeInfo.getPhone());
                                }
                            } else {
                                if (!StringUtils2.getInstance().isEmpty(orderDetail.getDsList())) {
                                    orderDetail.getDsList().get(0).getOversea();
                                }
                                onStatusUpdate(orderDetail.getOrderId(), 0);
                            }

                            Track track = new Track(1);
                            track.setPage_id("41").setPage_col("6236").setTrack_type("2");
                            TrackUtils.onTrack(track);
                    }
                });
            } else {
                rebuy.setVisibility(View.GONE);
            }

            if (orderDetail.getIsShowCancelOrder() == 1) {
                cancelOrderButton.setText(orderDetail.getCancelOrderUrlDesc());
                cancelOrderButton.setVisibility(View.VISIBLE);
                cancelOrderButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCancelDialog(orderDetail.getCancelOrderMsg());
                        Track track = new Track(1);
                        track.setPage_id("41").setPage_col("6233").setTrack_type("2");
                        TrackUtils.onTrack(track);
                    }
                });
            }


        }

    }

    /**
     * Logs two track events, then routes the payment: recharge orders go to the recharge pay
     * screen with the amount due and pay code; PAY_ALI_HUA_BEI orders staged at "100" skip the pay
     * list and start payment directly; any other order opens the pay list.
     */
    private void onPayClicked(OrderDetail orderDetail)
    {

        // paySource is "2" for the PAY_ALI_HUA_BEI pay code and "1" otherwise, including when the
        // order has no payment.
        String paySource = "1";
        if (null != orderDetail && null != orderDetail.getPayment()) {
            if (PayCode.PAY_ALI_HUA_BEI.getValue() == orderDetail.getPayment().getPay_code()) {
                paySource = "2";
            } else {
                paySource = "1";
            }
        }
        Track track = new Track(1);
        track.setPage_id("41").setPage_col("6021")
                .setTrack_type("2").setCol_pos_content(paySource);
        TrackUtils.onTrack(track);

        // event differs from paySource: it is "2" only when the staging details also say "100", so
        // a PAY_ALI_HUA_BEI order staged at another percent logs paySource "2" but event "1".
        String event = "1";

        if (null != orderDetail.getPayment() && null != orderDetail.getStagingDetails() && PayCode.PAY_ALI_HUA_BEI.getValue() == orderDetail.getPayment().getPay_code() && "100".equals(
            orderDetail.getStagingDetails().getHb_percent())) {
            event = "2";
        }
        else {
            event = "1";
        }


        Track track2 = new Track(1);
        track2.setPage_id("41")
                .setPage_col("223110")
                .setTrack_type("2").setCol_position(event);
        TrackUtils.onTrack(track2);

        if (orderDetail != null) {
            if (orderDetail.getRechargeInfo() != null && orderDetail
                    .getRechargeInfo().getIsRecharge() == 1) {
                RechargeableCardActivity.launchOrderPay(
                        OrderDetailActivity.this,
                        orderDetail.getOrderId(),
                        orderDetail.getPayList().getNeedPay().getPrice(),
                        orderDetail.getPayment().getPay_code());
            } else if (null != orderDetail.getPayment() && null != orderDetail
                    .getStagingDetails() && PayCode.PAY_ALI_HUA_BEI
                    .getValue() == orderDetail
                    .getPayment().getPay_code() && "100"
                    .equals(orderDetail.getStagingDetails()
                            .getHb_percent())) {

                // The payment copies the pay code, instalment count, percent and amount already
                // stored on the order, so payment starts without the pay list; the instalments
                // percent is sent empty.
                SubmitOrderPayment payment = new SubmitOrderPayment();
                payment.setPay_code(PayCode.PAY_ALI_HUA_BEI.getValue());
                payment.setSelectedHb_num(orderDetail
                        .getStagingDetails().getHb_num());
                payment.setSelectedHb_percent(orderDetail
                        .getStagingDetails().getHb_percent());
                payment.setSelectedInstalment_amount(orderDetail
                        .getStagingDetails().getInstalments_amount());
                payment.setSelectedInstalments_percent("");
                startOrderPayment(orderDetail.getPayment().getPay_code(),
                        orderDetail.getOrderId(), null,
                        payment);
            } else {
                startPayListActivity(orderDetail);
            }
        }

    }

    /**
     * Opens the pay list under REQUEST_CODE_MODIFY_PAY; onActivityResult reloads when it returns
     * RESULT_OK with data. Presale orders also carry the first entry's status and a preSaleType:
     * with preType 0, status 3 gives 1 and status 1 gives 0, other statuses send none; any
     * non-zero preType gives 1.
     */
    private void startPayListActivity(OrderDetail orderDetail) {
        Intent goPayListIntent = new Intent(this, PayListForModifyOrderActivity.class);
        goPayListIntent.putExtra("order_id", orderDetail.getOrderId());
        goPayListIntent
                .putExtra("cart_total", orderDetail.getPayList().getNeedPay().getPrice());

        if (orderDetail.getPayList().getPreSell() != null && orderDetail.getPayList().getPreSell()
                .size() > 0) {
            goPayListIntent.putExtra("isPreSaleAgree", true);
            goPayListIntent.putExtra("isPreSalePhoneNumCorrect", true);
            goPayListIntent.putExtra("isSeperate", 3);
            int status = ((PreSell) orderDetail.getPayList().getPreSell().get(0))
                    .getStatus();
            goPayListIntent.putExtra("preSaleStatus", ((PreSell) orderDetail
                    .getPayList().getPreSell().get(0)).getStatus());
            if (orderDetail.getPreType() == 0) {
                if (status == 3) {
                    goPayListIntent.putExtra("preSaleType", 1);
                } else if (status == 1) {
                    goPayListIntent.putExtra("preSaleType", 0);
                }
            } else {
                goPayListIntent.putExtra("preSaleType", 1);
            }
        }

        goPayListIntent.putExtra("confirmed", true);
        goPayListIntent.putExtra("protocolAdmit", true);

        // The overseas flag is taken from the first sub-order only, and defaults to 0 for a
        // missing or empty list.
        int isOverseas = 0;
        List<DsList> dsList = orderDetail.getDsList();
        if (null != dsList && dsList.size() > 0) {
            isOverseas = dsList.get(0).getOversea();
        }

        goPayListIntent.putExtra("paymentCode", orderDetail.getPayment().getPay_code());
        // hb_num is added only for the PAY_ALI_HUA_BEI pay code with staging details present.
        if (orderDetail.getPayment().getPay_code() == PayCode.PAY_ALI_HUA_BEI.getValue() && orderDetail.getStagingDetails() != null) {
            goPayListIntent.putExtra("hb_num", orderDetail.getStagingDetails().getHb_num());
        }
        goPayListIntent.putExtra("isOverseas", isOverseas);
        goPayListIntent.putExtra("isFast", this.isFast);
        this.startActivityForResult(goPayListIntent, REQUEST_CODE_MODIFY_PAY);
    }

    /**
     * Observer callback, mainly for ShopcartModel. The loading dialog from onStatusUpdate is
     * hidden first. Error code 9000 from any BaseModel shows the kick-out dialog, but only while
     * resumed; other failed API results are shown by ToastUtils. A successful shopcart
     * notification with data 14 shows the body's message and, for return code 0 or 1, opens the
     * cart, the fast-delivery cart when the model was marked fast.
     */
    @Override
    public void update(Observable observable, Object data) {
        ProgressDialogUtils.fadeOut();

        if(observable instanceof BaseModel && ((BaseModel) observable).getErrorCode() == 9000 && isResumed()){
            showKickoutDialog(((BaseModel) observable).getErrorDesc());
        }else if (!ToastUtils.showErrorIfApiFailed(observable)) {
            if (observable == shopcartModel) {
                if (data instanceof Integer) {
                    switch ((Integer) data) {
                        case 14:
                            if (this.shopcartModel.getBody() != null) {
                                ToastUtils.showShortToast(this.shopcartModel.getBody().getMessage());
                                int returnCode = this.shopcartModel.getBody().getReturnCode();
                                if (returnCode == 0 || returnCode == 1) {
                                    if (this.shopcartModel.isFast()) {
                                        CartActivity.startFastDeliveryCart(this);
                                    } else {
                                        CartActivity.startCart(this);
                                    }
                                }
                            }
                            break;
                    }
                }
            }
        }
    }


    /**
     * Pull-to-refresh reloads without the loading dialog; onPresenterResult ends the refresh
     * animation.
     */
    @Override
    public void onRefresh(PullToRefreshOrderListView view) {
        this.requestOrderDetail(false);
    }

    @Override
    public void onLoadMore(PullToRefreshOrderListView view) {
    }

    /**
     * Each band has two thresholds: the tick switches a little above each unit boundary
     * (88,200,000 vs 86,400,000; 3,630,000 vs 3,600,000; 62,000 vs 60,000), while the unit
     * switches exactly at a day, an hour and a minute. Example: 90,000,000 ms sets a 1,800,000 ms
     * tick and unit 1, giving 1 day and (90,000,000 − 86,400,000) / 3,600,000 = 1 hour, "1天1小时".
     */
    private String formatCountdown(long remaining) {
        this.countdownBuilder.setLength(0);
        if (remaining > 88200000L) {
            this.tickInterval = 1800000L;
        }

        if (remaining > 3630000L && remaining <= 88200000L) {
            this.tickInterval = 30000L;
        }

        if (remaining > 62000L && remaining <= 3630000L) {
            this.tickInterval = 1000L;
        }

        if (remaining <= 62000L) {
            this.tickInterval = 1000L;
        }

        // Example for unit 3: 125,000 ms gives 125,000 / 60,000 = 2 minutes and 5,000 / 1,000 = 5
        // seconds, "2分5秒", with a 1,000 ms tick. Zero falls into unit 4 and prints "0秒".
        if (remaining > 86400000L) {
            this.countdownUnit = 1;
        }

        if (remaining > 3600000L && remaining <= 86400000L) {
            this.countdownUnit = 2;
        }

        if (remaining > 60000L && remaining <= 3600000L) {
            this.countdownUnit = 3;
        }

        if (remaining <= 60000L) {
            this.countdownUnit = 4;
        }

        // Each part is an integer division, so partial hours, minutes or seconds are dropped, not
        // rounded: 3,659,999 ms in unit 2 shows 1 hour 0 minutes.
        long rest;
        switch (this.countdownUnit) {
            case 1:
                this.countdownBuilder.append(remaining / 86400000L);
                this.countdownBuilder.append("天");
                rest = (remaining - remaining / 86400000L * 86400000L) / 3600000L;
                this.countdownBuilder.append(rest);
                this.countdownBuilder.append("小时");
                break;
            case 2:
                this.countdownBuilder.append(remaining / 3600000L);
                this.countdownBuilder.append("小时");
                rest = remaining - remaining / 3600000L * 3600000L;
                this.countdownBuilder.append(rest / 60000L);
                this.countdownBuilder.append("分");
                break;
            case 3:
                this.countdownBuilder.append(remaining / 60000L);
                this.countdownBuilder.append("分");
                rest = remaining - remaining / 60000L * 60000L;
                this.countdownBuilder.append(rest / 1000L);
                this.countdownBuilder.append("秒");
                break;
            case 4:
                this.countdownBuilder.append(remaining / 1000L);
                this.countdownBuilder.append("秒");
        }

        return this.countdownBuilder.toString();
    }

    /**
     * Replaces any running timer with one that counts payLimitRemaining down at the given
     * interval. Each tick stores the remaining time, redraws the text and, if formatCountdown
     * lowered tickInterval, starts a new timer at the smaller step from the current remaining
     * time. Example: with a 1,800,000 ms step, the first tick at or below 88,200,000 ms switches
     * to 30,000 ms.
     */
    public void scheduleCountDown(long interval) {
        this.cancelCountdown();
        this.payCountDownTimer = new CountDownTimer(this.payLimitRemaining, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                OrderDetailActivity.this.payLimitRemaining = millisUntilFinished;
                // The interval is saved before formatCountdown because that call overwrites
                // tickInterval; comparing the two afterwards detects a change of band.
                long savedInterval = OrderDetailActivity.this.tickInterval;
                String countdownText = OrderDetailActivity.this.payLimitContent + OrderDetailActivity.this.getString(R.string.rtfn_detail_count_down, new Object[]{OrderDetailActivity.this.formatCountdown(OrderDetailActivity.this.payLimitRemaining)});
                OrderDetailActivity.this.countdownView.setText(Html.fromHtml(countdownText));
                // Only a smaller step triggers rescheduling, which cancels this timer from inside
                // its own onTick through cancelCountdown.
                if (savedInterval > OrderDetailActivity.this.tickInterval) {
                    OrderDetailActivity.this.scheduleCountDown(OrderDetailActivity.this.tickInterval);
                }

            }

            @Override
            public void onFinish() {
                // When time runs out the order reloads behind the loading dialog, and the new
                // response decides what the pay bar shows.
                OrderDetailActivity.this.requestOrderDetail(true);
            }
        };
        this.payCountDownTimer.start();
    }

    /**
     * Does nothing when no timer exists; nulling the field lets scheduleCountDown and onDestroy
     * call this repeatedly.
     */
    public void cancelCountdown() {
        if (this.payCountDownTimer != null) {
            this.payCountDownTimer.cancel();
            this.payCountDownTimer = null;
        }

    }

    /**
     * Tracking is wrapped in a try so a failure there cannot stop the dialog. Any earlier confirm
     * dialog still showing is dismissed before a new one replaces it in confirmDialog, which
     * onDestroy dismisses.
     */
    private void showDeleteDialog(final OrderDetail orderDetail) {
        try {
            Track e = new Track(1);
            e.setPage_id("41").setPage_col("6234").setTrack_type("2");
            TrackUtils.onTrack(e);
        } catch (Exception ignored) {
            ;
        }

        if (this.confirmDialog != null && this.confirmDialog.isShowing()) {
            this.confirmDialog.dismiss();
        }

        this.confirmDialog = new MaterialDialog.Builder(this).content(R.string.rtfn_my_order_delete_dialog_content)
                .positiveText(R.string.rtfn_my_order_confirm_received_dialog_pos)
                .negativeText(R.string.rtfn_my_order_confirm_received_dialog_neg).positiveColorRes(R.color.rtfn_color_blue_009688)
                .negativeColorRes(R.color.rtfn_color_blue_009688).callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // The do-while walks the sub-orders: reaching the end means none has a
                        // positive getDs_r_in_qty, so the order is deleted by its og_seq; the
                        // first sub-order with a positive count stops the loop and shows the
                        // delete-return-failed toast instead.
                        Iterator iterator = orderDetail.getDsList().iterator();

                        DsList dsList;
                        do {
                            if (!iterator.hasNext()) {
                                OrderDetailActivity.this.deleteOrder(orderDetail.getOg_seq());
                                return;
                            }

                            dsList = (DsList) iterator.next();
                        } while (dsList.getDs_r_in_qty() <= 0);
                        ToastUtils.showShortToastRes(R.string.rtfn_my_order_delete_return_failed);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Cancelable dialog showing the given message; confirming dismisses it and calls cancelOrder,
     * closing only dismisses it.
     */
    private void showCancelDialog(String msg) {
        new MaterialDialog.Builder(this).content((CharSequence) msg)
                .cancelable(true).positiveText(R.string.rtfn_my_order_detail_do_cancel)
                .negativeText(R.string.rtfn_close).callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        OrderDetailActivity.this.cancelOrder();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                    }
                }).show();
    }

    /**
     * Joins each non-empty notice content into one HTML string, then swaps every link span for an
     * UrlClickSpan in a blue color so taps open the in-app web screen. Example: contents "A" and
     * "B" build "A<br>B<br>", and dropping the last 4 characters leaves "A<br>B". The close button
     * hides the block only until the next load shows it again.
     */
    private void showNotices(OrderDetail orderDetail) {
        ArrayList orderNotices = orderDetail.getOrderNotice();
        if (!Utils.isEmpty(orderNotices)) {
            this.noticesView.setVisibility(View.VISIBLE);
            this.noticesView.setText("");
            String allNotices = "";

            Notice notice;
            // The loop's update clause does the appending after each next(), so every notice, the
            // last included, is added once; empty contents add nothing.
            for (Iterator noticeIterator = orderNotices.iterator(); noticeIterator
                    .hasNext(); allNotices = !Utils.isEmpty(notice.getContent()) ?
                    allNotices + notice.getContent() + "<br>" : allNotices) {
                notice = (Notice) noticeIterator.next();
            }

            if (!Utils.isEmpty(allNotices)) {
                allNotices = allNotices.substring(0, allNotices.length() - 4);
                this.noticesView.setText(Html.fromHtml(allNotices));
                this.noticesView.setMovementMethod(LinkMovementMethod.getInstance());
                // After setMovementMethod the TextView holds its text as a Spannable, which the
                // instanceof check relies on. Link spans are read from it, and clearSpans drops
                // them from the copy so only the new click and color spans remain.
                CharSequence noticesText = this.noticesView.getText();
                if (noticesText instanceof Spannable) {
                    int end = noticesText.length();
                    Spannable spP = (Spannable) this.noticesView.getText();
                    URLSpan[] urls = spP.getSpans(0, end, URLSpan.class);
                    SpannableStringBuilder ssbP = new SpannableStringBuilder(noticesText);
                    ssbP.clearSpans();
                    int spanCount = urls.length;

                    for (int i = 0; i < spanCount; ++i) {
                        URLSpan url = urls[i];
                        OrderDetailActivity.UrlClickSpan uc = new OrderDetailActivity.UrlClickSpan(this, url.getURL());
                        ssbP.setSpan(uc, spP.getSpanStart(url), spP.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ssbP.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.rtfn_color_007aff)), spP.getSpanStart(url), spP.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    this.noticesView.setText(ssbP);
                }
            }

            this.noticesCloseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderDetailActivity.this.noticesLayout.setVisibility(View.GONE);
                }
            });
            this.noticesLayout.setVisibility(View.VISIBLE);
        } else {
            this.noticesLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Stores the order id for the copy actions. The long-press on the id and the copy button both
     * put it on the clipboard as plain text and toast success, the toast showing even when the id
     * is null. The long-press returns false, so the event is not marked consumed.
     */
    private void bindOrderNumber(final OrderDetail orderDetail) {
        this.orderNumber = orderDetail.getOrderId();
        this.orderIdView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (OrderDetailActivity.this.orderNumber != null) {
                    if (OrderDetailActivity.this.clipboardManager == null) {
                        OrderDetailActivity.this.clipboardManager = (ClipboardManager) OrderDetailActivity.this
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                    }

                    ClipData clipData = ClipData
                            .newPlainText("simple text", OrderDetailActivity.this.orderNumber);
                    OrderDetailActivity.this.clipboardManager.setPrimaryClip(clipData);
                }

                ToastUtils.showShortToastRes(R.string.rtfn_my_order_copy_success);
                return false;
            }
        });
        this.copyIdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OrderDetailActivity.this.orderNumber != null) {
                    if (OrderDetailActivity.this.clipboardManager == null) {
                        OrderDetailActivity.this.clipboardManager = (ClipboardManager) OrderDetailActivity.this
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                    }

                    ClipData clipData = ClipData
                            .newPlainText("simple text", OrderDetailActivity.this.orderNumber);
                    OrderDetailActivity.this.clipboardManager.setPrimaryClip(clipData);
                }

                ToastUtils.showShortToastRes(R.string.rtfn_my_order_copy_success);
            }
        });
        // Presale orders whose first entry has status 1, 2, 3, 5 or 6 use the presale order-number
        // format; any other status, and non-presale orders, use the normal one.
        if (orderDetail.getPayList().getPreSell() != null && orderDetail.getPayList().getPreSell()
                .size() > 0) {
            int status = ((PreSell) orderDetail.getPayList().getPreSell().get(0))
                    .getStatus();
            if (status != 1 && status != 2 && status != 3 && status != 6 && status != 5) {
                this.orderIdView.setText(
                        String.format(this.getResources().getString(R.string.rtfn_my_order_detail_order_num), new Object[]{this.orderNumber}));
            } else {
                this.orderIdView.setText(String
                        .format(this.getResources().getString(R.string.rtfn_my_order_detail_order_num_presale), this.orderNumber));
            }
        } else {
            this.orderIdView.setText(String
                    .format(this.getResources().getString(R.string.rtfn_my_order_detail_order_num), this.orderNumber));
        }

    }

    /**
     * Recharge orders hide the address block. Otherwise the masked phone is shown, followed on a
     * new line by the full phone when one exists, and the address joins province, city, area and
     * street with no separators. The header becomes visible in both cases, which first reveals it.
     */
    private void bindConsignee(OrderDetail orderDetail) {
        if (orderDetail.getRechargeInfo() != null && orderDetail
                .getRechargeInfo().getIsRecharge() == 1) {
            this.addressView.setVisibility(View.GONE);
        } else {
            this.receiverNameView.setText(orderDetail.getConsignee().getName());
            if (StringUtils.isEmpty(orderDetail.getConsignee().getTel())) {
                this.receiverTelView.setText(orderDetail.getConsignee().getMask_telphone());
            } else {
                StringBuilder tel = new StringBuilder();
                tel.append(orderDetail.getConsignee().getMask_telphone())
                        .append("\n")
                        .append(orderDetail.getConsignee().getTel());
                this.receiverTelView.setText(tel.toString());
            }
            StringBuilder address = new StringBuilder();
            address.append(orderDetail.getConsignee().getProvince());
            address.append(orderDetail.getConsignee().getCity());
            address.append(orderDetail.getConsignee().getArea());
            address.append(orderDetail.getConsignee().getAddr());
            this.receiverAddrView.setText(address);
        }

        this.headerView.setVisibility(View.VISIBLE);

    }

    private void bindOrderInfo(OrderDetail orderDetail) {
        ExchangeGoods exchangeGoods = orderDetail.getExchangeGoods();
        // A missing exchange block leaves the exchange label untouched; a flag other than 1 hides
        // it. The color string goes through Color.parseColor, so it has to be a form that method
        // accepts, such as #RRGGBB.
        if (exchangeGoods != null) {
            if (exchangeGoods.getIsExchangeGoods() == 1) {
                this.exchangeView.setVisibility(View.VISIBLE);
                this.exchangeView.setText(exchangeGoods.getMarkContent());
                String colorFormat = exchangeGoods.getMarkContentColor();
                if (!Utils.isEmpty(colorFormat)) {
                    int color = Color.parseColor(colorFormat);
                    this.exchangeView.setTextColor(color);
                }
            } else {
                this.exchangeView.setVisibility(View.GONE);
            }
        }

        this.orderTimeView.setText(orderDetail.getOrderTime());
        // Recharge orders show phone, amount and content instead of the ID card row; other orders
        // show the ID card row only when the consignee has a card number, masked by maskIdCard.
        if (orderDetail.getRechargeInfo() != null && orderDetail
                .getRechargeInfo().getIsRecharge() == 1) {
            String rechargePhone = this.getString(R.string.rtfn_my_order_detail_recharge_phone_format, new Object[]{orderDetail
                    .getRechargeInfo().getMarkPhone(), orderDetail.getRechargeInfo()
                    .getProviderCoName()});
            this.rechargePhoneView.setText(rechargePhone);
            this.rechargePriceView.setText(orderDetail.getRechargeInfo().getRechargeMoney());
            this.rechargeTypeView.setText(orderDetail.getRechargeInfo().getRechargeContent());
            this.rechargeLayout.setVisibility(View.VISIBLE);
        } else {
            this.rechargeLayout.setVisibility(View.GONE);
            if (orderDetail.getConsignee() != null) {
                if (!StringUtils.isEmpty(orderDetail.getConsignee().getIdentityCardNo())) {
                    this.idCardLayout.setVisibility(View.VISIBLE);
                    this.idCardView.setText(maskIdCard(orderDetail.getConsignee().getIdentityCardNo()));
                } else {
                    this.idCardView.setText("");
                    this.idCardLayout.setVisibility(View.GONE);
                }
            }
        }

        if (orderDetail.getPayment() != null) {
            // PAY_YOUHUIQUAN, PAY_GOUWUJIN and PAY_CASHCARD share the cash-card label; any other
            // code shows the payment's own name, and no payment clears the text.
            switch (PayCode.fromValue(orderDetail.getPayment().getPay_code())) {
                case PAY_YOUHUIQUAN:
                case PAY_GOUWUJIN:
                case PAY_CASHCARD:
                    this.payMethodView.setText(R.string.rtfn_pay_by_cashcard);
                    break;
                default:
                    this.payMethodView.setText(orderDetail.getPayment().getName());

            }
        }
        else {
            this.payMethodView.setText("");
        }
        // The order amount row appears only when getOrderAmount is non-empty; otherwise both views
        // are hidden and cleared so stale text is not left behind.
        if (orderDetail.getPayList() != null && !Utils.isEmpty(orderDetail.getPayList().getOrderAmount())) {
            this.orderPriceTitleView.setVisibility(View.VISIBLE);
            this.orderPriceView.setVisibility(View.VISIBLE);
            this.orderPriceTitleView.setText(orderDetail.getPayList().getOrderAmount().getName());
            int payPriceColor = this.getResources().getColor(R.color.rtfn_color_black);
            Utils.setPriceTextFull(this.orderPriceView, orderDetail.getPayList().getOrderAmount().getPrice(), 4, payPriceColor, false);
        } else {
            this.orderPriceTitleView.setVisibility(View.GONE);
            this.orderPriceView.setVisibility(View.GONE);
            this.orderPriceTitleView.setText("");
            this.orderPriceView.setText("");
        }

        // When the prefix contains "X", characters from index 1 up to the X are formatted as a
        // price, the rest of the prefix is appended as is, and the suffix follows at 12 dp in
        // light grey. Example: prefix "a12.50X6" gives price "12.50", then "X6". Without an X, the
        // prefix shows at 14 dp in black and the suffix at 12 dp in light grey. A missing prefix
        // or suffix hides the row.
        String stagingPrefix = orderDetail.getStagingDetailsPrefix();
        String stagingSuffix = orderDetail.getStagingDetailsSuffix();
        String content = stagingPrefix + stagingSuffix;
        if (!Utils.isEmpty(stagingPrefix) && !Utils.isEmpty(stagingSuffix)) {
            this.stageLayout.setVisibility(View.VISIBLE);
            int priceStartIndex = stagingPrefix.indexOf("X");
            if (priceStartIndex > -1) {

                String stagePrice = stagingPrefix.substring(1, priceStartIndex);
                Utils.setPriceTextFull(this.stageDetailView, stagePrice, 4, this.mContext.getResources().getColor(R.color.rtfn_color_black), false);
                this.stageDetailView.append(stagingPrefix.substring(priceStartIndex, stagingPrefix.length()));
                SpannableString updatedStageDetailSpanTextString1 = new SpannableString(stagingSuffix);
                updatedStageDetailSpanTextString1.setSpan(new AbsoluteSizeSpan(Utils.dip2px(this.mContext, 12.0F)), 0, stagingSuffix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                updatedStageDetailSpanTextString1.setSpan(new ForegroundColorSpan(this.mContext.getResources().getColor(R.color.rtfn_color_light_grey)), 0, stagingSuffix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                this.stageDetailView.append(updatedStageDetailSpanTextString1);
            } else {
                SpannableString updatedStageDetailSpanTextString = new SpannableString(content);
                updatedStageDetailSpanTextString.setSpan(new AbsoluteSizeSpan(Utils.dip2px(this.mContext, 14.0F)), 0, stagingPrefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                updatedStageDetailSpanTextString.setSpan(new AbsoluteSizeSpan(Utils.dip2px(this.mContext, 12.0F)), stagingPrefix.length(), content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                updatedStageDetailSpanTextString.setSpan(new ForegroundColorSpan(this.mContext.getResources().getColor(R.color.rtfn_color_black)), 0, stagingPrefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                updatedStageDetailSpanTextString.setSpan(new ForegroundColorSpan(this.mContext.getResources().getColor(R.color.rtfn_color_light_grey)), stagingPrefix.length(), content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                this.stageDetailView.setText(updatedStageDetailSpanTextString);
            }
        } else {
            this.stageLayout.setVisibility(View.GONE);
        }

        // The deadline line shows only when some sub-order has status 1 (allowPay false) and the
        // pay bar carries basic_pay_bar text, rendered as HTML.
        if (this.orderState.allowPay || orderDetail.getPayBar() == null || StringUtils2
                .getInstance().isEmpty(orderDetail.getPayBar().getBasic_pay_bar())) {
            this.payDeadlineLayout.setVisibility(View.GONE);
        } else {
            this.payDeadlineLayout.setVisibility(View.VISIBLE);
            this.payDeadlineView.setText(Html.fromHtml(orderDetail.getPayBar().getBasic_pay_bar()));
        }

        String scoreText;
        // Points are parsed as a float; a null or unparsable value counts as zero, so "0.00" and
        // "abc" both hide the row.
        if (!isZeroPoints(orderDetail.getPointSCBuy())) {
            this.scoreChangeLayout.setVisibility(View.VISIBLE);
            scoreText = orderDetail.getPointSCBuy() + "点";
            this.scoreChangeView.setText(scoreText);
        } else {
            this.scoreChangeLayout.setVisibility(View.GONE);
        }

        // The score row shows getScore when non-zero, with the deduction label only once
        // hasReceived is true. A positive getGetPoints afterwards replaces the text with the
        // points-change format and forces the row visible even when the score was 0.
        if (this.orderState.hasReceived) {
            if (orderDetail.getScore() == 0) {
                this.scoreLayout.setVisibility(View.GONE);
            } else {
                this.scoreLayout.setVisibility(View.VISIBLE);
                scoreText = this.getString(R.string.rtfn_my_order_detail_score_format, new Object[]{orderDetail.getScore()});
                this.scoreView.setText(scoreText);
                this.scoreDecLabelView.setVisibility(View.VISIBLE);
            }
        } else {
            if (orderDetail.getScore() == 0) {
                this.scoreLayout.setVisibility(View.GONE);
            } else {
                this.scoreLayout.setVisibility(View.VISIBLE);
                scoreText = this.getString(R.string.rtfn_my_order_detail_score_format, new Object[]{orderDetail.getScore()});
                this.scoreView.setText(scoreText);
            }

            this.scoreDecLabelView.setVisibility(View.GONE);
        }

        if (orderDetail.getGetPoints() > 0) {
            this.scoreLayout.setVisibility(View.VISIBLE);
            scoreText = this.getString(R.string.rtfn_my_order_detail_score_change_format, new Object[]{orderDetail.getGetPoints()});
            this.scoreView.setText(scoreText);
        }

        // The service number is dialed through ACTION_DIAL, which opens the dialer without placing
        // the call. If checkCallPhonePermission returns true the dialer opens at once; otherwise
        // the dialog's positive button opens it.
        this.contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DialogHelper.getInstance().checkCallPhonePermission(OrderDetailActivity.this, new DialogHelper.DialogCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        OrderDetailActivity.this.startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + OrderDetailActivity.this.getString(R.string.rtfn_calmebex_service_center_tel_no))));
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                    }
                })) {
                    OrderDetailActivity.this.startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + OrderDetailActivity.this.getString(R.string.rtfn_calmebex_service_center_tel_no))));
                }
            }
        });
    }

    /**
     * Rebuilds the price rows on every load, which is why removeAllViews comes first. Rows in
     * order: goods amount ("0.00" when missing), shipping fee (always present, plus "0.00" when
     * missing or zero), free shipping only when non-zero, each non-zero priceInfo entry, then
     * presale rows. needPay fills the separate real-price views in deep red.
     */
    private void bindPriceInfo(OrderDetail orderDetail) {
        this.priceInfoLayout.removeAllViews();
        PayList payList = orderDetail.getPayList();
        if (payList != null) {

            //商品总金额
            PayDetail detaill = payList.getAmount();
            if (detaill != null) {
                this.addPriceRow(detaill.getName(), detaill.getPrice(), -1, false);
            } else {
                this.addPriceRow(this.getString(R.string.rtfn_my_order_detail_good_price), "0.00", -1, false);
            }

            //运费
           detaill = payList.getShipFee();
            if (detaill != null && !EmptyUtils.isZeroPrice(detaill.getPrice())) {
                this.addPriceRow(detaill.getName(), detaill.getPrice(), detaill.getPlus(), false);
            } else {
                this.addPriceRow(this.getString(R.string.rtfn_my_order_detail_trans_price), "0.00", TYPE_PLUS, false);
            }

            detaill = payList.getFreeShippingPrice();
            if (detaill != null && !EmptyUtils.isZeroPrice(detaill.getPrice())) {
                this.addPriceRow(detaill.getName(), detaill.getPrice(), detaill.getPlus(), false);
            }

            ArrayList<PayDetail> priceInfoList = payList.getPriceInfo();
            if (priceInfoList != null) {
                Iterator iterator = priceInfoList.iterator();

                while (iterator.hasNext()) {
                    PayDetail priceInfo = (PayDetail) iterator.next();
                    if (!EmptyUtils.isZeroPrice(priceInfo.getPrice())) {
                        this.addPriceRow(priceInfo.getName(), priceInfo.getPrice(), priceInfo.getPlus(), false);
                    }
                }
            }

            detaill = payList.getNeedPay();
            int needPayColor = this.getResources().getColor(R.color.rtfn_color_deep_red);
            if (detaill != null) {
                this.realPriceTitleView.setText(detaill.getName());
                Utils.setPriceTextFull(this.realPriceView, detaill.getPrice(), 4, needPayColor,
                        false);
            } else {
                this.realPriceTitleView.setText(this
                        .getString(R.string.rtfn_my_order_detail_pay_price));
                Utils.setPriceTextFull(this.realPriceView, "0.00", 4, needPayColor, false);
            }

            this.addPresaleRows(payList.getPreSell(), orderDetail.getPreType());
        }

    }

    private void bindContract(OrderDetail orderDetail) {
        if (orderDetail.getContractInfo() != null) {
            final OrderDetailOfContractInfo contractInfo = orderDetail.getContractInfo();
            if (contractInfo.getIsContractOrder() == 1) {
                this.mealLineView.setVisibility(View.VISIBLE);
                this.mealInfoLayout.setVisibility(View.VISIBLE);
                this.mealInfoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OrderDetailOfMealLookActivity.start(OrderDetailActivity.this, contractInfo);
                    }
                });
            }
        }

    }

    /**
     * Exact equality with 0.0 through Float.compare, so a value such as 0.001 counts as non-zero.
     */
    private boolean isZeroFloat(float num) {
        return Float.compare(num, 0.0F) == 0;
    }

    private boolean isZeroPoints(String points) {
        float pointsFloat = 0.0F;

        try {
            pointsFloat = Float.parseFloat(points);
        } catch (Exception ignored) {
            ;
        }

        return this.isZeroFloat(pointsFloat);
    }

    /**
     * The value text is built by type: TYPE_NULL and unknown types print the formatted price; 0
     * and TYPE_PLUS first set the minus or plus string, filled with the hex color, then let
     * Utils.buildPriceSpan add the price. Every call in this class passes highlighted false,
     * giving black and "#333333".
     */
    private void addPriceRow(String name, String price, int type, boolean highlighted) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.rtfn_item_order_detail_price_info, null);
        TextView nameView = (TextView) layout.findViewById(R.id.name);
        TextView valueView = (TextView) layout.findViewById(R.id.value);

        int color = highlighted ? this.getResources().getColor(R.color.rtfn_color_deep_red) : this
                .getResources().getColor(R.color.rtfn_color_black);
        String strColor = highlighted ? "#c70034" : "#333333";
        nameView.setText(name);
        switch (type) {
            case TYPE_NULL:
                Utils.setPriceTextFull(valueView, price, 4, color, false);
                break;
            case 0:
                valueView.setText(Html.fromHtml(
                        this.getString(R.string.rtfn_my_order_detail_minus, new Object[]{strColor})));
                Utils.buildPriceSpan(valueView, price, 4, color, true, false);
                break;
            case TYPE_PLUS:
                valueView.setText(Html.fromHtml(
                        this.getString(R.string.rtfn_my_order_detail_plus, new Object[]{strColor})));
                Utils.buildPriceSpan(valueView, price, 4, color, true, false);
                break;
            default:
                Utils.setPriceTextFull(valueView, price, 4, color, false);
        }

        this.priceInfoLayout.addView(layout);

    }

    /**
     * Formats prefix and suffix into the presale template, then colors the text before the first
     * "￥" with prefixColor and from it to the end with suffixColor. When the formatted text has no
     * "￥", no color span is set and the view's own text color applies.
     */
    private void setPresaleText(TextView textView, int prefixColor, String prefix, int suffixColor,
                                String suffix) {
        String raw = this.getResources().getString(R.string.rtfn_submit_order_presale_detail, new Object[]{prefix, suffix});
        SpannableString spN = new SpannableString(raw);
        if (raw.contains("￥")) {
            int index = raw.indexOf("￥");
            spN.setSpan(new ForegroundColorSpan(prefixColor), 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spN.setSpan(new ForegroundColorSpan(suffixColor), index, raw.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setText(spN);
    }

    /**
     * Adds one two-stage block, only for preType 0 and a non-empty list, reading the first two
     * entries. The first entry's status sets the dots, line and colors: 1 makes the first dot red
     * with a dashed line, 3 the second dot red with a solid grey line, 2 and 5 draw dark then
     * light, 4 both dark, 6 both light. Other statuses keep the layout's defaults.
     */
    private void addPresaleRows(ArrayList<PreSell> presellsInfo, int preType) {
        if (presellsInfo != null && presellsInfo.size() != 0 && preType == 0) {
            int colorBlack = this.getResources().getColor(R.color.rtfn_color_black);
            int colorLightGray = this.getResources().getColor(R.color.rtfn_color_light_grey);
            int colorRed = this.getResources().getColor(R.color.rtfn_color_deep_red);
            int status = presellsInfo.get(0).getStatus();
            LinearLayout preSaleLayout = (LinearLayout) LayoutInflater.from(this)
                    .inflate(R.layout.rtfn_item_order_detail_pre_sale_price_info, null);
            View line = preSaleLayout.findViewById(R.id.pre_sale_line);
            ImageView point1 = (ImageView) preSaleLayout.findViewById(R.id.pre_sale_point_1);
            ImageView point2 = (ImageView) preSaleLayout.findViewById(R.id.pre_sale_point_2);
            TextView text1 = (TextView) preSaleLayout.findViewById(R.id.pre_sale_text_1);
            TextView text2 = (TextView) preSaleLayout.findViewById(R.id.pre_sale_text_2);
            TextView name1 = (TextView) preSaleLayout.findViewById(R.id.pre_sale_detail_1);
            TextView name2 = (TextView) preSaleLayout.findViewById(R.id.pre_sale_detail_2);
            TextView preSaleTip = (TextView) preSaleLayout.findViewById(R.id.pre_sale_tip);
            PreSell sell1 = (PreSell) presellsInfo.get(0);
            PreSell sell2 = (PreSell) presellsInfo.get(1);
            text1.setText(sell1.getStatusDesc());
            text2.setText(sell2.getStatusDesc());
            // The tip shows the first entry's message, else the second's, and is hidden when both
            // are empty.
            if (!StringUtils2.getInstance().isEmpty(sell1.getMsg())) {
                preSaleTip.setVisibility(View.VISIBLE);
                preSaleTip.setText(sell1.getMsg());
            } else if (!StringUtils2.getInstance().isEmpty(sell2.getMsg())) {
                preSaleTip.setVisibility(View.VISIBLE);
                preSaleTip.setText(sell2.getMsg());
            } else {
                preSaleTip.setVisibility(View.GONE);
            }

            switch (status) {
                case 1:
                    point1.setImageDrawable(this.preSaleRedDot);
                    point2.setImageDrawable(this.preSaleLightDot);
                    line.setBackgroundDrawable(this.dashLineDrawable);
                    text1.setTextColor(colorRed);
                    text2.setTextColor(colorLightGray);
                    this.setPresaleText(name1, colorBlack, sell1.getName(), colorRed, sell1.getPrice());
                    this.setPresaleText(name2, colorLightGray, sell2.getName(), colorLightGray, sell2.getPrice());
                    break;
                case 2:
                    point1.setImageDrawable(this.preSaleDarkDot);
                    point2.setImageDrawable(this.preSaleLightDot);
                    line.setBackgroundDrawable(this.dashLineDrawable);
                    text1.setTextColor(colorBlack);
                    text2.setTextColor(colorLightGray);
                    this.setPresaleText(name1, colorBlack, sell1.getName(), colorBlack, sell1.getPrice());
                    this.setPresaleText(name2, colorLightGray, sell2.getName(), colorLightGray, sell2.getPrice());
                    break;
                case 3:
                    point1.setImageDrawable(this.preSaleDarkDot);
                    point2.setImageDrawable(this.preSaleRedDot);
                    line.setBackgroundDrawable(this.lightGreyDrawable);
                    text1.setTextColor(colorBlack);
                    text2.setTextColor(colorRed);
                    this.setPresaleText(name1, colorBlack, sell1.getName(), colorBlack, sell1.getPrice());
                    this.setPresaleText(name2, colorBlack, sell2.getName(), colorRed, sell2.getPrice());
                    break;
                case 4:
                    point1.setImageDrawable(this.preSaleDarkDot);
                    point2.setImageDrawable(this.preSaleDarkDot);
                    line.setBackgroundDrawable(this.lightGreyDrawable);
                    text1.setTextColor(colorBlack);
                    text2.setTextColor(colorBlack);
                    this.setPresaleText(name1, colorBlack, sell1.getName(), colorBlack, sell1.getPrice());
                    this.setPresaleText(name2, colorBlack, sell2.getName(), colorBlack, sell2.getPrice());
                    break;
                case 5:
                    point1.setImageDrawable(this.preSaleDarkDot);
                    point2.setImageDrawable(this.preSaleLightDot);
                    line.setBackgroundDrawable(this.dashLineDrawable);
                    text1.setTextColor(colorBlack);
                    text2.setTextColor(colorLightGray);
                    this.setPresaleText(name1, colorBlack, sell1.getName(), colorBlack, sell1.getPrice());
                    this.setPresaleText(name2, colorLightGray, sell2.getName(), colorLightGray, sell2.getPrice());
                    break;
                case 6:
                    point1.setImageDrawable(this.preSaleLightDot);
                    point2.setImageDrawable(this.preSaleLightDot);
                    line.setBackgroundDrawable(this.dashLineDrawable);
                    text1.setTextColor(colorLightGray);
                    text2.setTextColor(colorLightGray);
                    this.setPresaleText(name1, colorLightGray, sell1.getName(), colorLightGray, sell1.getPrice());
                    this.setPresaleText(name2, colorLightGray, sell2.getName(), colorLightGray, sell2.getPrice());
            }

            this.priceInfoLayout.addView(preSaleLayout);
        }

    }

    /**
     * Chooses the invoice row's text and tap target from getInvoice_status via
     * OrderDetail.convert. The arrow shows when is_invoice_detail is true or the status is APPEND.
     * A detail invoice opens InvoiceListActivity; for APPEND the listener is replaced by one
     * opening SetInvoiceActivity, whose RESULT_OK reloads the order via REQUEST_CODE_INVOICE.
     * Unknown statuses hide the whole row.
     */
    private void bindInvoice(final OrderDetail orderDetail) {
        if (orderDetail.getInvoiceBar() != null) {
            boolean isInvoiceDetail = JsonConverter.getInstance().parseBoolean(orderDetail.getInvoiceBar().getIs_invoice_detail());
            final boolean needMakeInvoice = JsonConverter.getInstance().parseBoolean(orderDetail.getInvoiceBar().getIs_need_make_invoice());
            this.arrowRightView.setVisibility(!isInvoiceDetail && OrderDetail.InvoiceKind.APPEND != OrderDetail.convert(orderDetail.getInvoiceBar().getInvoice_status()) ? View.GONE : View.VISIBLE);
            this.invoiceInfoLayout.setOnClickListener(isInvoiceDetail ? new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InvoiceListActivity.start(OrderDetailActivity.this, orderDetail.getOrderId());

                    // The ELECTRONIC status also logs a track event on tap; other statuses only
                    // navigate.
                    switch (OrderDetail.convert(orderDetail.getInvoiceBar().getInvoice_status())) {
                        case ELECTRONIC:
                            Track e = new Track(1);
                            e.setPage_id("41").setPage_col("6073").setTrack_type("2");
                            TrackUtils.onTrack(e);
                            break;
                        default:
                            break;
                    }

                }
            } : null);
            switch (OrderDetail.convert(orderDetail.getInvoiceBar().getInvoice_status())) {
                case ELECTRONIC:
                    this.invoiceExistenceLayout.setVisibility(View.VISIBLE);
                    this.invoiceKindView.setText(orderDetail.getInvoiceBar().getInvoice_msg() + "（" + orderDetail.getInvoiceBar()
                            .getInvoice_title() + "）");
                    this.invoiceTypeView.setText(R.string.rtfn_my_order_detail_electronic_invoce_hint);
                    this.invoiceNonexistenceView.setVisibility(View.GONE);
                    break;
                case PAPER:
                case VAT:
                    this.invoiceExistenceLayout.setVisibility(View.VISIBLE);
                    this.invoiceKindView.setText(orderDetail.getInvoiceBar().getInvoice_msg() + "（" + orderDetail.getInvoiceBar()
                            .getInvoice_title() + "）");
                    this.invoiceTypeView.setVisibility(View.GONE);
                    this.invoiceNonexistenceView.setVisibility(View.GONE);
                    break;
                case NOT_OFFER:
                    this.invoiceExistenceLayout.setVisibility(View.GONE);
                    this.invoiceNonexistenceView.setText(orderDetail.getInvoiceBar().getInvoice_msg());
                    break;
                case APPEND:
                    this.invoiceExistenceLayout.setVisibility(View.GONE);
                    this.invoiceNonexistenceView.setText(orderDetail.getInvoiceBar().getInvoice_msg());
                    final AddressItem consignee = orderDetail.getConsignee();
                    this.invoiceInfoLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // needMakeInvoice picks the first boolean sent to startMendInvoice,
                            // inverted: true sends false, false sends true. The address codes come
                            // from toAddressInfo, which returns null when Utils.isEmpty reports
                            // the consignee empty.
                            if (needMakeInvoice) {
                                SetInvoiceActivity
                                        .startMendInvoice(OrderDetailActivity.this, false, orderDetail.getInvoiceBar()
                                                .getInvoice_title(), OrderDetailActivity.this.orderId, consignee
                                                .getName(), consignee.getZip(), consignee.getProvince(), consignee
                                                .getCity(), consignee.getArea(), consignee.getAddr(), "", OrderDetailActivity.this
                                                .toAddressInfo(consignee), REQUEST_CODE_INVOICE);
                            } else {
                                SetInvoiceActivity
                                        .startMendInvoice(OrderDetailActivity.this, true, orderDetail.getInvoiceBar()
                                                .getInvoice_title(), OrderDetailActivity.this.orderId, consignee
                                                .getName(), consignee.getZip(), consignee.getProvince(), consignee
                                                .getCity(), consignee.getArea(), consignee.getAddr(), "", OrderDetailActivity.this
                                                .toAddressInfo(consignee), REQUEST_CODE_INVOICE);
                            }

                        }
                    });
                    break;
                default:
                    this.invoiceInfoLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Codes are filled only when the dash-separated area code has more than three parts, taking
     * the first three: "a-b-c-d" gives province a, city b, county c, while "a-b-c" leaves the map
     * empty. The map is set on the result even when empty.
     */
    private AddressInfo toAddressInfo(AddressItem addressItem) {
        AddressInfo addressInfo = null;
        if (!Utils.isEmpty(addressItem)) {
            addressInfo = new AddressInfo();
            addressInfo.setProvince(addressItem.getProvince());
            addressInfo.setCity(addressItem.getCity());
            addressInfo.setCounty(addressItem.getArea());
            Map<String, String> codes = new HashMap<>();
            String areaCode = addressItem.getAreaCode();
            if (!Utils.isEmpty(areaCode)) {
                String[] part = areaCode.split("-");
                if (part.length > 3) {
                    codes.put("province", part[0]);
                    codes.put("city", part[1]);
                    codes.put("county", part[2]);
                }
            }

            addressInfo.setCodes(codes);
        }

        return addressInfo;
    }

    /**
     * On success it returns RESULT_ORDER_DELETED with the order id and finishes. On failure
     * the screen stays as it is.
     */
    public void deleteOrder(String ogSeq) {

        // A failed response and a transport error both show the same delete-failed toast.
        OrderRequestApi.getInstance().sendOgSeqQuery(ogSeq, new RequestCallback() {
            @Override
            public void onSuccess(int requstType, ApiResponse response, boolean isFromCache,
                                  String timestamp) {
                if (response.isOperationSuccessful()) {
                    ToastUtils.showShortToastRes(R.string.rtfn_my_order_delete_success);
                    Intent data = new Intent();
                    data.putExtra("orderId", OrderDetailActivity.this.orderId);
                    OrderDetailActivity.this.setResult(RESULT_ORDER_DELETED, data);
                    OrderDetailActivity.this.finish();
                } else {
                    ToastUtils.showShortToastRes(R.string.rtfn_my_order_delete_failed);
                }

            }

            @Override
            public void onError(int errorType, int errorCode, String message, String timestamp) {
                ToastUtils.showShortToastRes(R.string.rtfn_my_order_delete_failed);
            }
        });

    }

    /**
     * Sends the receipt confirmation for the given package. Success toasts, notifies
     * BridgeProvider with og_seq and ds_no, then reloads behind the loading dialog; a failure of
     * either kind only toasts.
     */
    public void confirmReceipt(int type, final String og_seq, final String ds_no, String logis) {
        OrderRequestApi.getInstance().sendPackageInfo(type,
                og_seq, ds_no, logis, new RequestCallback() {
                    @Override
                    public void onSuccess(int requstType, ApiResponse response, boolean isFromCache,
                                          String timestamp) {
                        if (response.isOperationSuccessful()) {
                            ToastUtils
                                    .showShortToastRes(R.string.rtfn_my_order_confirm_received_success);
                            BridgeProvider.getInstance().notifyAddressChanged(og_seq, ds_no);
                            OrderDetailActivity.this.requestOrderDetail(true);
                        } else {
                            ToastUtils.showShortToastRes(R.string.rtfn_my_order_confirm_received_failed);
                        }

                    }

                    @Override
                    public void onError(int errorType, int errorCode, String message,
                                        String timestamp) {
                        ToastUtils.showShortToastRes(R.string.rtfn_my_order_confirm_received_failed);
                    }
                });

    }

    /**
     * For 15 or more characters, String.replace swaps every occurrence of the middle substring,
     * from index 4 to four before the end, for ten asterisks; an 18-character value with a unique
     * middle keeps 4 + 10 + 4 characters. Shorter values are returned unmasked.
     */
    private String maskIdCard(String idcard) {
        return idcard.length() >= 15 ? idcard
                .replace(idcard.substring(4, idcard.length() - 4), "**********") : idcard;
    }

    /**
     * Opens product detail for productId, sent as both merchandiseId and rowId; operateAsFast
     * selects the fast detail launcher.
     */
    @Override
    public void onShowToast(String productId) {
        Intent intent = new Intent(this, MerDetailActivity.class);
        intent.putExtra("merchandiseId", productId);
        intent.putExtra("rowId", productId);
        if (this.operateAsFast) {
            MerDetailActivity.startFastDetail(this, intent);
        } else {
            this.startActivity(intent);
        }

    }

    /**
     * Opens the return list for the given order id.
     */
    @Override
    public void onShowDialog(String orderID) {
        Intent intent = new Intent(this, ReturnListActivity.class);
        intent.putExtra("orderID", orderID);
        this.startActivity(intent);
    }

    /**
     * Passes its arguments through in order to confirmReceipt(type, og_seq, ds_no, logis).
     * RESULT_PAY_MODIFIED is set as soon as the user confirms, before the request completes.
     */
    @Override
    public void onAddressItemUpdate(final int command, final String confirm, final String cancel,
                                    final String og_seq) {
        new MaterialDialog.Builder(this).content(R.string.rtfn_my_order_confirm_received_dialog_content)
                .positiveText(R.string.rtfn_my_order_confirm_received_dialog_pos)
                .negativeText(R.string.rtfn_my_order_confirm_received_dialog_neg).positiveColorRes(R.color.rtfn_color_blue_009688)
                .negativeColorRes(R.color.rtfn_color_blue_009688).callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        OrderDetailActivity.this.confirmReceipt(command, confirm, cancel, og_seq);
                        OrderDetailActivity.this.setResult(RESULT_PAY_MODIFIED);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Opens PackageDeliveryActivity for the order, sub-order and type given by the caller.
     */
    @Override
    public void onCommandSuccess(int type, String orderNo, String subOrderNo) {
        PackageDeliveryActivity.start(this, orderNo, subOrderNo, type);
    }

    /**
     * Starts a rebuy through ShopcartModel, marked fast when operateAsFast is set. The loading
     * dialog shown here is hidden in update() when the model reports back, and notification 14
     * there opens the matching cart.
     */
    @Override
    public void onStatusUpdate(String orderId, int status) {
        ProgressDialogUtils.showLoading(this);
        if (this.operateAsFast) {
            this.shopcartModel.setFast(true);
        } else {
            this.shopcartModel.setFast(false);
        }

        this.shopcartModel.asyncOrderRebuy(orderId, status);
    }

    /**
     * Opens UploadIdCardActivity for the order.
     */
    @Override
    public void onShowMessage(String orderId) {
        UploadIdCardActivity.start(this, orderId);
    }

    @Override
    protected DefaultFNMonitor createStatisticsListener() {
        // Supplies the monitor whose onLoginChanged marks this screen to finish when next resumed.
        return new OrderDetailActivity.FinishCallback();
    }

    /**
     * Only the first press, not auto-repeat, is routed to back().
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.back();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Singleton masker that keeps the first two and last two characters and stars the rest, e.g.
     * "abcdef" becomes "ab**ef" while "abcd" stays as it is; null or empty text returns "". Its
     * StringBuilder is shared across calls and cleared before each result.
     */
    private static final class MaskHelper {
        private static final OrderDetailActivity.MaskHelper INSTANCE = new OrderDetailActivity.MaskHelper();
        private final StringBuilder sb = new StringBuilder("");

        public static OrderDetailActivity.MaskHelper getInstance() {
            return INSTANCE;
        }

        public String maskMiddle(String text) {
            if (!StringUtils.isEmpty(text)) {
                char[] sub = text.toCharArray();
                Arrays.fill(sub, 2, sub.length - 2, '*');
                return this.sb.delete(0, this.sb.length()).append(String.valueOf(sub)).toString();
            } else {
                return "";
            }
        }
    }

   /**
    * Flags derived from the order's sub-order list, recomputed by refresh on each successful load.
    * dsNo starts at -1 in the constructor and changes only when a sub-order id matches subOrderId,
    * so later refreshes keep the last match. allowPay turns false when any sub-order has status 1;
    * cancelled holds when the order is cancelled or every sub-order has status 5 or 6.
    */
   public class OrderState {
        public boolean allReceived;
        public boolean hasReceived;
        public boolean hasFreshProduct;
        public boolean hasSensitiveProduct;
        public boolean cancelled;
        public boolean hasReturnIn;
        public boolean allowPay;
        public boolean hasOversea;
        public int dsNo;
        public boolean allDelivered;

        public OrderState(OrderDetail detail, String subOrderId) {
            this.dsNo = -1;
            this.refresh(detail, subOrderId);
        }

        public void refresh(OrderDetail detail, String subOrderId) {

            this.allReceived = true;
            this.hasReceived = false;
            this.hasReturnIn = false;
            this.allowPay = true;
            this.hasOversea = false;
            this.allDelivered = false;
            this.cancelled = detail.getIsCancel() == 1;
            if (!this.cancelled) {
                boolean allCancelled = true;

                DsList dsList;
                // The loop's update clause tests each sub-order after next(): any status other
                // than 5 or 6 turns allCancelled false. An empty list keeps it true and so marks
                // the order cancelled.
                for (Iterator dsIterator = detail.getDsList().iterator(); dsIterator
                        .hasNext(); allCancelled = dsList.getStatus() == 5 || dsList
                        .getStatus() == 6 ? allCancelled : false) {
                    dsList = (DsList) dsIterator.next();
                }

                this.cancelled = allCancelled;
            }

            // allDelivered is reset to false just above, so this block runs on every refresh; it
            // becomes true only when every sub-order has status 4, or when the list is empty.
            if (!this.allDelivered) {
                boolean delivered = true;

                DsList dsList;
                for (Iterator dsIterator = detail.getDsList().iterator(); dsIterator
                        .hasNext(); delivered = dsList.getStatus() == 4 ?
                        delivered : false) {
                    dsList = (DsList) dsIterator.next();
                }

                this.allDelivered = delivered;
            }

            boolean isWithDsNo = !Utils.isEmpty(subOrderId);
            Iterator dsIterator = detail.getDsList().iterator();

            // The inner do-while skips null entries; the outer loop ends by returning once the
            // iterator runs out.
            while (true) {
                DsList dsList;
                do {
                    if (!dsIterator.hasNext()) {
                        return;
                    }

                    dsList = (DsList) dsIterator.next();
                } while (dsList == null);

                if (isWithDsNo && subOrderId.equals(dsList.getSubOrdersId())) {
                    this.dsNo = dsList.getDs_no();
                }

                if (dsList.getOversea() == 1) {
                    this.hasOversea = true;
                }

                // For an order not cancelled, a sub-order counts as received only with status 7
                // and a received quantity equal to its total count; any other clears allReceived.
                // For cancelled orders both keep their reset values, allReceived true and
                // hasReceived false.
                if (!this.cancelled) {
                    if (dsList.getStatus() == 7 && dsList
                            .getDs_r_qty() == dsList.getDs_totalCount()) {
                        this.hasReceived = true;
                    } else {
                        this.allReceived = false;
                    }
                }

                if (dsList.getDs_r_in_qty() > 0) {
                    this.hasReturnIn = true;
                }

                if (dsList.getStatus() == 1) {
                    this.allowPay = false;
                }

                // Fresh and sensitive flags come from each item's main product, and items without
                // a main product are skipped.
                Iterator itemIterator = dsList.getmList().iterator();

                while (itemIterator.hasNext()) {
                    ShopcartItem cartItem = (ShopcartItem) itemIterator.next();
                    if (cartItem.getMain() != null) {
                        if (cartItem.getMain().getIs_fresh_prod() == 1) {
                            this.hasFreshProduct = true;
                        }

                        if (cartItem.getMain().getIs_sensitive() == 1) {
                            this.hasSensitiveProduct = true;
                        }
                    }
                }

            }

        }
    }

   /**
    * Another countdown driver: each "PAYTIMERECEIVER" broadcast takes one tickInterval off the
    * remaining time and redraws, rescheduling the timer when the step shrinks. register and
    * unregister act on the activity and have to be paired.
    */
   public class PayTimeReceiver extends BroadcastReceiver {
        public void register() {
            OrderDetailActivity.this
                    .registerReceiver(this, new IntentFilter("PAYTIMERECEIVER"));
        }

        public void unregister() {
            OrderDetailActivity.this.unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // When the subtraction reaches zero or below, or no time was left, the timer is
            // cancelled and the order reloads. Example: with 40,000 ms left and a 30,000 ms step,
            // a broadcast leaves 10,000 ms; formatCountdown then drops the step to 1,000 ms, the
            // timer is rescheduled, and the next broadcast subtracts only 1,000.
            if (OrderDetailActivity.this.payLimitRemaining > 0L) {
                OrderDetailActivity.this.payLimitRemaining -= OrderDetailActivity.this.tickInterval;
                if (OrderDetailActivity.this.payLimitRemaining > 0L) {
                    long savedInterval = OrderDetailActivity.this.tickInterval;
                    String countdownText = OrderDetailActivity.this.payLimitContent +
                            OrderDetailActivity.this
                                    .getString(R.string.rtfn_detail_count_down,
                                            OrderDetailActivity.this.formatCountdown(OrderDetailActivity.this.payLimitRemaining));
                    OrderDetailActivity.this.countdownView.setText(Html.fromHtml(countdownText));
                    if (savedInterval > OrderDetailActivity.this.tickInterval) {
                        OrderDetailActivity.this.scheduleCountDown(OrderDetailActivity.this.tickInterval);
                    }
                } else {
                    OrderDetailActivity.this.cancelCountdown();
                    OrderDetailActivity.this.requestOrderDetail(true);
                }
            } else {
                OrderDetailActivity.this.cancelCountdown();
                OrderDetailActivity.this.requestOrderDetail(true);
            }

        }
    }

    /**
     * Click span for notice links: drawn in the paint's link color without underline; a tap opens
     * AppWebActivity with the URL as "content", but only when Utils.isUrl accepts it, and
     * otherwise does nothing.
     */
    private static class UrlClickSpan extends ClickableSpan {
        private Context context;
        private String url;

        public UrlClickSpan(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            if (Utils.isUrl(this.url)) {
                Intent intent = new Intent(this.context, AppWebActivity.class);
                intent.putExtra("content", this.url);
                this.context.startActivity(intent);
            }

        }
    }

    /**
     * Only records the request; onResume performs the finish.
     */
    private class FinishCallback extends DefaultFNMonitor {
        @Override
        public void onLoginChanged() {
            OrderDetailActivity.this.finishRequested = true;
        }
    }
}
