/*
 * Drives the order confirmation screen. It loads an order preview through a presenter, shows it in
 * a list backed by SubmitOrderAdapter, and lets the user change address, payment, coupons,
 * invoice, password and VVIP card in child screens before submitting. loadOrderData sends either
 * the initial bean or a refresh bean built from the adapter's current choices. onPresenterResult
 * routes the answer to handleSubmitResult, which copies response fields back into the shared bean,
 * creates or updates the adapter, and picks error, address or retry dialogs by error code. Most
 * getters and setters forward to the adapter and fall back to defaults while it is null. Paying
 * runs onClick, then tryPay, then validation of SubmitDataBuilder output, then the adapter's
 * submit.
 */
package com.calmebex.market.order.activity;

import android.app.Activity;
import android.content.Intent;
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
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.calmebex.market.R;
import com.calmebex.market.common.adapter.ErrorListAdapter;
import com.calmebex.market.order.adapter.submitorder.SubmitOrderAdapter;
import com.calmebex.market.order.adapter.submitorder.data.SubmitOrderVVIPData;
import com.calmebex.market.order.adapter.submitorder.row.SubmitOrderActionRow;
import com.calmebex.market.order.adapter.submitorder.row.SubmitOrderCouponCardRow;
import com.calmebex.market.order.adapter.submitorder.row.SubmitOrderVVIPRow.VVIPCardNoLazyLoader;
import com.calmebex.market.order.bean.AdminOrderPackage;
import com.calmebex.market.order.bean.Amount;
import com.calmebex.market.order.bean.Consignee;
import com.calmebex.market.order.bean.InvoiceBean;
import com.calmebex.market.order.bean.OrderErrorBean;
import com.calmebex.market.order.bean.OrderErrorRequestBean;
import com.calmebex.market.order.bean.PackageWithTimeInfo;
import com.calmebex.market.order.bean.SubmitOrderBean;
import com.calmebex.market.order.bean.SubmitOrderPayment;
import com.calmebex.market.order.bean.SubmitOrderResponseInfo;
import com.calmebex.market.order.bean.VVIPCardDetailBean;
import com.calmebex.market.order.model.SubmitOrderDataModel;
import com.calmebex.market.order.presenter.BasePresenter;
import com.calmebex.market.order.presenter.OrderErrorPresenter;
import com.calmebex.market.order.presenter.SubmitOrderPresenter;
import com.calmebex.market.shopcart.bean.ErrorListItem;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.unused.toast.ToastUtil;
import com.calmebex.market.utils.Constant;
import com.calmebex.market.utils.Utils;
import com.wellavia.datamodel.valuebean.bean.myself.MobileMySelf;
import com.wellavia.datamodel.valuebean.type.cart.UsingType;
import com.wellavia.datamodel.valuebean.type.order.PayCode;
import com.calmebex.market.common.monitor.defaults.DefaultFNMonitor;
import com.wellavia.util.IntBoolUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Listens for clicks on the title bar's right button and on the bottom pay view, both wired in
 * initView, and receives the action row's submit-finished callback.
 */
public class SubmitOrderActivityExt extends PaymentBaseActivity implements
        View.OnClickListener, SubmitOrderActionRow.OnSubmitFinishedListener {
    private static final boolean DEBUG = false;
    private static final String TAG = "com.calmebex.market.order.ui.SubmitOrderActivityExt";

    private void logDebug(String tag, boolean debug, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    private void logDebugException(String tag, boolean debug, String msg, Exception e) {
        if (debug) {
            Log.d(tag, msg, e);
        }
    }

    /**
     * Request codes passed to startActivityForResult. onActivityResult tells child results apart
     * by these values, so each must stay distinct. REQUEST_VVIP_CARD is handled both for cancelled
     * and for OK results.
     */
    public final static int REQUEST_ADDRESS_BOOK = 0x1;
    public final static int REQUEST_PAYMENT = 0x2;
    public final static int REQUEST_COUPON = 0x3;
    public final static int REQUEST_NEW_ADDRESS = 0x4;
    public final static int REQUEST_EDIT_ADDRESS = 0x5;
    public final static int REQUEST_PASSWORD = 0x6;
    public final static int REQUEST_INVOICE = 0x7;
    public final static int REQUEST_VVIP_CARD = 0x8;
    /**
     * Extra key under which the order-check prompt is returned to the calling screen when this
     * screen closes after a successful check.
     */
    public final static String RETURN_CART_TIPS_EXTRA = "return_cart_tips";

    /**
     * When either flag is true, the next onResume finishes the screen. exitRequested is set by
     * FinishOnLoadListener, and returnToCart is cleared whenever an address result arrives.
     */
    private boolean returnToCart;
    private boolean exitRequested;
    /**
     * Set on every submit-presenter result to whether its error code was 0. back() offers the exit
     * confirmation only when it is true.
     */
    private boolean queryOk;

    /**
     * Handle from Utils.obtainHandle. It is given to the adapter when the adapter is built and
     * released in onDestroy.
     */
    private com.lidroid.xutils.BitmapUtils submitHandle;

    /**
     * Split-shipment flag copied from each successful response. It is read through getIsSeperate
     * for address editing and for the submit data.
     */
    private int isSeparate;
    /**
     * Latest successful response. It is replaced on each success, so code that reads it after a
     * refresh sees the new values.
     */
    SubmitOrderResponseInfo responseInfo;

    /**
     * One-shot guard: the new-address screen opens automatically at most once, even if later
     * responses still lack an address.
     */
    private boolean isNewAddress;
    /**
     * Delivery date and time choices keyed by package unique key. putPackageInfo fills it, and
     * collectAdminPackages reads it when the submit data is built.
     */
    private final Map<String, PackageWithTimeInfo> packageInfos = new HashMap<String, PackageWithTimeInfo>();
    SubmitOrderAdapter adapter;
    private ListView lvMain;
    private TextView tvPrice, tvPay;
    /**
     * Gate the submit controls for overseas orders through updateSubmitEnabled. initialize sets
     * invoiceConfirmed from the adapter's check state and sets protocolAdmitted to true.
     */
    boolean invoiceConfirmed;
    boolean protocolAdmitted;
    String protocolUrl = "";

    /**
     * dataPresenter loads and refreshes the order preview, and dialogPresenter runs the order
     * check started from dialogs. onPresenterResult tells their results apart by result class.
     */
    private SubmitOrderPresenter dataPresenter = new SubmitOrderPresenter(this);
    private OrderErrorPresenter dialogPresenter = new OrderErrorPresenter(this);

    /**
     * A single builder for the whole screen, so identity card details set on it survive repeated
     * submit attempts and pay-list openings.
     */
    final SubmitDataBuilder paymentBuilder = new SubmitDataBuilder();

    // Entry points for the dialog callbacks declared in this package.
    static void callRequestOrderCheck(SubmitOrderActivityExt activity, MaterialDialog dialog,
            OrderErrorRequestBean data) {
        activity.requestOrderCheck(dialog, data);
    }

    static void callSuperBack(SubmitOrderActivityExt activity) {
        // Goes through doBack, which calls the base back() directly and so skips the exit
        // confirmation in this class's back().
        activity.doBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView looks up its views and before loadOrderData,
        // whose result fills them.
        setContentView(R.layout.activity_balance);
        initView();
        // false selects the initial load, which uses the bean from getSubmitOrderBean and the
        // INITIALIZE state.
        loadOrderData(false);
        pageId = "22";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // finish() does not end this method, so the amount tracking below still runs while the
        // screen is closing.
        if (exitRequested || returnToCart) {
            finish();
        }

        // isTracked becomes true after the first successful response. From then on, every resume,
        // for example a return from a child screen, records the order amount again.
        if (responseInfo != null && isTracked) {
            Amount am = responseInfo.getAmount();
            if (am != null) {
                trackOrderAmount(am);
            }
        }
    }

    private boolean isTracked = false;
    /**
     * Sends one event for page 22, column 5032, type 1. With an amount, the remarks carry a
     * fastjson-encoded map of goods_total and price_show under the keys goods_amount and
     * freight_amount. With null, the event is sent without remarks.
     */
    private void trackOrderAmount(Amount am) {
        Track track = new Track(1);
        track.setPage_id("22")
                .setPage_col("5032")
                .setTrack_type("1");
        if (am != null) {
            Map<String, Object> plus = new HashMap<String, Object>();
            plus.put("goods_amount", am.getGoods_total());
            plus.put("freight_amount", am.getPrice_show());
            track.setRemarks(JSON.toJSONString(plus));
        }

        TrackUtils.onTrack(track);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The handle is released before super.onDestroy and then nulled, so no later code can
        // reuse it.
        Utils.releaseHandle(submitHandle);
        submitHandle = null;
        super.onDestroy();
    }

    private void initView() {
        setTitle(R.string.balance_submit);
        getRedLine().setBackgroundColor(getResources().getColor(R.color.color_grey_d5d5d5));
        getRightButton().setText(R.string.submit_order_btn_text_pay);
        getRightButton().getTextView()
                .setTextColor(getResources().getColorStateList(R.color.color_state_list));
        // The right button and the pay view both route to onClick, which tells them apart by view
        // id only to choose a tracking column.
        getRightButton().setOnClickListener(this);
        lvMain = (ListView)findViewById(R.id.lvMain);
        lvMain.setSelector(R.drawable.bg_transparent);
        lvMain.setDivider(null);
        tvPrice = (TextView)findViewById(R.id.price);
        tvPay = (TextView)findViewById(R.id.pay);
        tvPay.setOnClickListener(this);

        // Obtained here because initialize passes it to the adapter, so it has to exist before the
        // first response arrives.
        submitHandle = Utils.obtainHandle(this, TAG);
    }

    /**
     * Enables both submit controls first, then disables them only for an overseas order that lacks
     * either confirmation. For example, overseas with invoiceConfirmed true and protocolAdmitted
     * false ends disabled. A non-overseas order stays enabled whatever the two flags are.
     */
    final void updateSubmitEnabled(boolean isOverseas, boolean invoiceConfirmed, boolean protocolAdmitted) {
        getRightButton().setEnabled(true);
        tvPay.setEnabled(true);
        if (isOverseas && !(invoiceConfirmed && protocolAdmitted)) {
            getRightButton().setEnabled(false);
            tvPay.setEnabled(false);
        }
    }


    /**
     * Activity-scoped scratch map. The key vvip_callback holds a VVIPCardNoLazyLoader that
     * handleSubmitResult or refreshAdapter notifies once and then removes.
     */
    private final Map<String, Object> sessionCache = new HashMap<String, Object>();
    public void putExtra2(String key, Object val) {
        sessionCache.put(key, val);
    }

    public Object getExtra(String key) {
        return sessionCache.get(key);
    }

    public void removeExtra(String key) {
        sessionCache.remove(key);
    }

    /**
     * Public entry for a refresh load. onActivityResult calls it after a VVIP card change.
     */
    public void refresh() {
        loadOrderData(true);
    }

    /**
     * Shows progress, which onPresenterResult dismisses for every result. The state goes in as an
     * ordinal and comes back in the result, where handleSubmitResult compares it with the same
     * ordinals to choose between initialize and refreshAdapter. State and request data are set
     * before LOAD_DATA starts the load.
     */
    final void loadOrderData(boolean loadOrSubmit) {
        com.calmebex.market.utils.progress.ProgressHelper.show(this, false);
        SubmitOrderBean data;
        if (!loadOrSubmit){
            data = getSubmitOrderBean();
            dataPresenter.execute(BasePresenter.Command.SET_MODEL_STATE, Integer.valueOf(SubmitOrderDataModel.State.INITIALIZE.ordinal()));
        } else {
            // A refresh sends a new bean built from the adapter's current selections rather than
            // the original bean.
            data = buildRefreshBean();
            dataPresenter.execute(BasePresenter.Command.SET_MODEL_STATE, Integer.valueOf(SubmitOrderDataModel.State.QUERY.ordinal()));
        }

        dataPresenter.execute(BasePresenter.Command.SET_REQUEST_DATA, data);
        dataPresenter.execute(BasePresenter.Command.LOAD_DATA, false);
    }

    private void requestOrderCheck(MaterialDialog dialog, OrderErrorRequestBean data) {
        com.calmebex.market.utils.progress.ProgressHelper.show(this, false);
        // The dialog is deposited under the key dialog so handleOrderCheckResult can fetch it from
        // the result and dismiss it. The deposit happens before LOAD_DATA, so it is in place when
        // the result arrives.
        dialogPresenter.executeWithKey(BasePresenter.Command.DEPOSIT, "dialog", dialog);
        dialogPresenter.execute(BasePresenter.Command.SET_REQUEST_DATA, data);
        dialogPresenter.execute(BasePresenter.Command.LOAD_DATA, false);
    }

    @Override
    public void onPresenterResult(BasePresenter.Result result) {
        super.onPresenterResult(result);
        if (result instanceof SubmitOrderPresenter.Result) {
            handleSubmitResult((SubmitOrderPresenter.Result)result);
        } else if (result instanceof OrderErrorPresenter.Result) {
            handleOrderCheckResult((OrderErrorPresenter.Result)result);
        }

        // Progress is dismissed after either handler runs, and also for results of any other type.
        // This pairs with the show calls in loadOrderData and requestOrderCheck.
        com.calmebex.market.utils.progress.ProgressHelper.dismiss();
    }

    /**
     * Only a successful check with a non-null bean closes the screen. It returns RESULT_OK with
     * the prompt text under RETURN_CART_TIPS_EXTRA, dismisses the deposited dialog and finishes. A
     * failed check leaves the dialog open.
     */
    private void handleOrderCheckResult(OrderErrorPresenter.Result result) {
        if (result.isSuccess()) {
            OrderErrorBean order = result.getOrderErrorBean();
            if (order != null) {
                setResult(Activity.RESULT_OK,
                        new Intent().putExtra(RETURN_CART_TIPS_EXTRA, order
                                .getPrompt_info()));
                MaterialDialog tempDialog = (MaterialDialog)result.get("dialog");
                if (tempDialog != null) {
                    tempDialog.dismiss();
                }
                finish();
            }
        }
    }

    private void handleSubmitResult(SubmitOrderPresenter.Result result) {
        // state is the ordinal that loadOrderData set. queryOk is written before the success test,
        // so a failure result updates it too.
        int state = result.getState();
        queryOk = result.getErrorCode() == 0;
        if (result.isSuccess()) {
            responseInfo = result.getResponseInfo();
            if (responseInfo != null) {
                this.isSeparate = responseInfo.getIs_seperate();
                protocolUrl = responseInfo.getProtocol_url();
                // Response values are written back into the shared bean. The next buildRefreshBean
                // copies the split flag, card remain values and other fields from this bean, so it
                // starts from the server's latest view.
                final SubmitOrderBean data = getSubmitOrderBean();
                data.setConsignee(responseInfo.getConsignee());
                data.setPayCode(responseInfo.getPay_code());
                data.setIsSeperate(responseInfo.getIs_seperate());
                Amount amount = responseInfo.getAmount();

                // Tracks the amount once per screen instance here; onResume repeats it afterwards.
                if (!isTracked) {
                    isTracked = true;
                    trackOrderAmount(amount);
                }

                if (amount != null) {
                    data.setVouchers(amount.getVoucher_discount_info());
                    data.setUseScore(amount.getUse_score());
                    data.setCardUsed(amount.getCard_used());
                    data.setCardRemain(amount.getCard_remain());
                    data.setCardRealRemain(amount.getCard_real_remain());
                }

                // An INITIALIZE result builds the adapter and a QUERY result updates it. Any other
                // state leaves the adapter untouched but still updates the button text.
                if (SubmitOrderDataModel.State.INITIALIZE.ordinal() == state) {
                    initialize();
                } else if (SubmitOrderDataModel.State.QUERY.ordinal() == state) {
                    refreshAdapter();
                }
                updatePayButtonText();

                // A missing consignee or area code opens the new-address screen once. The early
                // return skips the pay-code dialog, the error-list dialog and the adapter refresh
                // at the end of this method.
                if (responseInfo.getConsignee() == null
                        || responseInfo.getConsignee().getAreaCode() == null) {
                    if (!isNewAddress) {
                        isNewAddress = true;
                        Intent intent = new Intent(this, NewAddressActivity.class);
                        intent.putExtra("jump_to_cart", true);
                        startActivityForResult(intent, REQUEST_NEW_ADDRESS);
                        return;
                    }
                }

                // A pay code of -1 shows a non-cancelable dialog with a single neutral button,
                // handled by PayCodeErrorDialogCallback. back() also skips its exit confirmation
                // while the response carries this code.
                if (-1 == responseInfo.getPay_code()) {
                    new MaterialDialog.Builder(this)
                            .title(R.string.submit_order_error_hint_dlg_title)
                            .titleColorRes(R.color.color_grey_696969)
                            .content("当前地址不支持货到付款，请重新选择一个支付方式。")
                            .showListener(new PayCodeErrorDialogListener(this))
                            .cancelable(false)
                            .neutralText("前往选择")
                            .neutralColorRes(R.color.color_grey_009688)
                            .callback(new PayCodeErrorDialogCallback(this)).show();

                }

                // A non-empty error list is shown in a list dialog. When the user's city name is
                // known, a header line above the list highlights it.
                ArrayList<ErrorListItem> errorList = responseInfo.getError_list();
                if (errorList != null && errorList.size() > 0) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                    builder.title(R.string.submit_order_error_hint_dlg_title)
                            .titleColorRes(R.color.color_grey_696969);

                    String cityName = MobileMySelf.get().getCityName();
                    if (cityName != null) {
                        String errHintFmt = getResources().getString(
                                R.string.shop_cart_err_address), errStr = String.format(
                                errHintFmt, " " + cityName + " ");

                        // The span range assumes the city placeholder ends the formatted text. For
                        // example, with errStr 20 characters long and cityName 4, cityNameBegin is
                        // 20 - 4 - 2 = 14, and the spans cover characters 14 to 20: the name plus
                        // one space on each side.
                        int cityNameBegin = errStr.length() - cityName.length() - 2, cityNameEnd = errStr
                                .length();

                        SpannableString sps = new SpannableString(errStr);
                        sps.setSpan(
                                new ForegroundColorSpan(getResources().getColor(
                                        R.color.color_red_db384c)), cityNameBegin,
                                cityNameEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        // The size 15 is in dip units because the second argument is true.
                        sps.setSpan(new AbsoluteSizeSpan(15, true), cityNameBegin,
                                cityNameEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        sps.setSpan(new UnderlineSpan(), cityNameBegin, cityNameEnd,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        sps.setSpan(new StyleSpan(Typeface.BOLD), cityNameBegin,
                                cityNameEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        builder.content(sps).contentColorRes(R.color.color_grey_696969);
                    }

                    builder.customView(dialogListView(new ErrorListAdapter(this, errorList)), false)
                            .showListener(new ResponseErrorDialogListener(this))
                            .cancelable(false)
                            .positiveText("确定")
                            .positiveColorRes(R.color.color_grey_009688)
                            .callback(new ResponseErrorDialogCallback(this)).show();
                }

            }
        } else {
            // On failure, any pending VVIP card loader is told the load failed and is removed, so
            // it is notified only once.
            VVIPCardNoLazyLoader lazyLoader = (VVIPCardNoLazyLoader)getExtra("vvip_callback");
            if (lazyLoader != null) {
                lazyLoader.onLoadFailed();
                removeExtra("vvip_callback");
            }

            ArrayList<ErrorListItem> errorList;
            SubmitOrderResponseInfo responseInfo;

            // Each known error code chooses its own recovery. Unknown codes fall through to the
            // retry dialog.
            switch (result.getErrorCode()) {
            // The error list returned with code 1000 goes to the shared list dialog. An empty or
            // null list shows nothing.
            case 1000:
                errorList = result.getResponseInfo().getError_list();
                if (errorList != null && errorList.size() > 0) {
                    showErrorDialog(errorList);
                }
                break;

            // Stores the returned consignee and shows the address mismatch alert built from it.
            // Without a consignee, nothing is shown.
            case 3005:
                responseInfo = result.getResponseInfo();
                if (responseInfo != null) {
                    Consignee consignee = result.getResponseInfo().getConsignee();
                    if (consignee != null) {
                        setConsignee(consignee);
                        showAddressErrorDialog();
                    }
                }
                break;

            // Product errors are shown with ProductErrorCallback and jumpShopCart false. Code 3009
            // below uses the closing callback instead, after converting the message's full-width
            // characters to half-width.
            case 3008:
                responseInfo = result.getResponseInfo();
                if (responseInfo != null) {
                    ArrayList<SubmitOrderResponseInfo.Product> products = responseInfo.getProduct_list();
                    if (products != null) {
                        showErrorGroupWithCallback(
                                buildErrorGroup(result.getErrorDesc(), products), false);
                    }
                }
                break;

            case 3009:
                responseInfo = result.getResponseInfo();
                if (responseInfo != null) {
                    ArrayList<SubmitOrderResponseInfo.Product> products = responseInfo.getProduct_list();
                    if (products != null) {
                        showErrorGroup(buildErrorGroup(StringUtils.fullWidthToHalfWidth(result.getErrorDesc()), products));
                    }
                }
                break;

            // Uses the current consignee, falling back to the one in the response. It opens the
            // address editor with the screen's overseas and split flags, and the edited address
            // comes back under REQUEST_EDIT_ADDRESS.
            case 3010:
                Consignee consignee = getConsignee();
                if(consignee == null && result.getResponseInfo() != null) {
                    setConsignee(result.getResponseInfo().getConsignee());
                    consignee = getConsignee();
                }
                if (consignee != null) {
                    Intent intent = new Intent(this, AddressEditActivity.class);
                    intent.putExtra("jump_to_cart", true);
                    intent.putExtra("fromWhere", AddressBookBaseActivity.FromWhere.SUBMIT_ORDER);
                    intent.putExtra("isOverseas", getOverseas());
                    intent.putExtra("isSeparate", getIsSeperate());
                    intent.putExtra("consignee", consignee);
                    startActivityForResult(intent, REQUEST_EDIT_ADDRESS);
                }
                break;

            case 9000:
                // Passes the server's description to showKickoutDialog from the base class.
                showKickoutDialog(result.getErrorDesc());
                break;

            default:
                // reload is true when the failed request was a refresh (QUERY state) and false for
                // the initial load. The value is handed to RetryDialogCallback.
                showRetryDialog("获取数据失败！尝试再来一次？", false, SubmitOrderDataModel.State.QUERY.ordinal() == state);
                break;
            }
        }
        // Runs after both the success and failure paths, except for the early return on a missing
        // address. It does nothing while no adapter exists.
        notifyAdapterChanged();
    }

    /**
     * Converts using the display density and adds 0.5 before truncating, which rounds positive
     * values to the nearest pixel. For example, 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, which
     * becomes 5.
     */
    final int dpToPx(float dp){
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()) + 0.5f);
    }

    /**
     * The list of a list dialog, set as its custom view (the dialog's getCustomView()).
     */
    private ListView dialogListView(ListAdapter listAdapter) {
        ListView dialogList = new ListView(this);
        dialogList.setAdapter(listAdapter);
        return dialogList;
    }

    private boolean hasAdapterOption(String key) {
        return adapter != null ? adapter.hasOption(key) : false;
    }

    private boolean isAdapterOptionSet(String key) {
        return adapter != null ? adapter.isOptionSet(key) : false;
    }

    /**
     * Precondition: responseInfo is non-null, because its amount is read directly once the adapter
     * is built. The adapter receives the overseas flag, the is_vvip value and a callback into this
     * activity.
     */
    private void initialize() {
        adapter = new SubmitOrderAdapter(this, submitHandle, this.getOverseas(),
                responseInfo != null ? responseInfo.getIs_vvip() : 0, new SubmitOrderAdapterCallback(this));

        if (responseInfo.getAmount() != null) {
            tvPrice.setVisibility(View.VISIBLE);
            // The price text is the currency sign followed by the total price exactly as the
            // server sends it. With no amount, the price view is hidden.
            tvPrice.setText("￥" + responseInfo.getAmount().getTotal_price());
        }else {
            tvPrice.setVisibility(View.GONE);
        }
        // Data is bound before the adapter is attached to the list, and setInitialized(true) is
        // called only after both steps.
        adapter.bindData(responseInfo);
        lvMain.setAdapter(adapter);

        // protocolAdmitted always starts true here, so on the first load the overseas gate depends
        // only on the adapter's check state.
        this.invoiceConfirmed =adapter.isChecked();
        this.protocolAdmitted =  true;
        adapter.setInitialized(true);
        updateSubmitEnabled(getOverseas() != 0, invoiceConfirmed, protocolAdmitted);
    }

    private void refreshAdapter() {
        // With no adapter yet, a QUERY result builds one through initialize. Otherwise it resolves
        // any pending VVIP loader as successful, then pushes the new response into the adapter.
        if(adapter == null){
            initialize();
        } else {
            VVIPCardNoLazyLoader lazyLoader = (VVIPCardNoLazyLoader)getExtra("vvip_callback");
            if (lazyLoader != null) {
                lazyLoader.onLoadSuccess();
                removeExtra("vvip_callback");
            }

            adapter.updateData(responseInfo);
        }

        // The price is set here as well, so after initialize it is written twice with the same
        // value.
        if(responseInfo.getAmount() != null){
            tvPrice.setVisibility(View.VISIBLE);
            tvPrice.setText("￥" + responseInfo.getAmount().getTotal_price());
        }else {
            tvPrice.setVisibility(View.GONE);
        }
    }

    private void updateAdapterValue(String extraName, String val) {
        if (adapter != null) {
            adapter.updateValue(extraName, val);
        }
    }

    public void setAdapterValue(String extraName, String val) {
        if (adapter != null) {
            adapter.setValue(extraName, val);
        }
    }

    private int getIsPay() {
        // With no response, the order counts as needing payment (1).
        return responseInfo == null ? 1 : responseInfo.getIs_pay();
    }

    /**
     * Shows the submit label when payment is not required, cash on delivery is chosen, or no
     * payment is selected yet. Otherwise it shows the pay label. Both controls always end up with
     * the same text.
     */
    private void updatePayButtonText() {
        if (!IntBoolUtil.isTrue(getIsPay()) || getPayCode() == PayCode.PAY_HUODAOFUKUAN || getPayment() == null) {
            getRightButton().setText(R.string.submit_order_btn_text_submit);
            tvPay.setText(R.string.submit_order_btn_text_submit);
        } else {
            getRightButton().setText(R.string.submit_order_btn_text_pay);
            tvPay.setText(R.string.submit_order_btn_text_pay);
        }
    }

    /**
     * Opens the payment list only when Utils.isAvailable passes. It sends the current pay code, a
     * freshly built SubmitOrderData (null when the response has no packages), the consignee, card
     * statuses, totals and the overseas confirmations. The chosen payment returns under
     * REQUEST_PAYMENT.
     */
    final void openPayList() {
        if (Utils.isAvailable(this)) {
            Intent intent = new Intent(this, PayListForSubmitOrderActivity.class);
            intent.putExtra("paymentCode", getPayCode().getValue());
            intent.putExtra("submit_order_data", paymentBuilder.buildSubmitData(this));
            intent.putExtra("consignee", getConsignee());
            SubmitOrderVVIPData.VVIPShopCardStatus vvipCardStatus = getVVIPCardStatus();
            if (vvipCardStatus != null) {
                // The adapter's VVIP status object is updated in place with the response's VVIP
                // flag and the current selection before it is sent.
                vvipCardStatus.setVVIP(IntBoolUtil.isTrue(responseInfo.getIs_vvip()));
                vvipCardStatus.setSelected(isVVIPCardSelected());
                intent.putExtra("vvip_card_status", vvipCardStatus);
            }
            intent.putExtra("shop_card_status", getShopCardStatus());
            if (responseInfo != null && responseInfo.getAmount() != null) {
                intent.putExtra("cart_total", responseInfo.getAmount().getTotal_price());
                intent.putExtra("isSeperate", responseInfo.getIs_seperate());
            }

            intent.putExtra("isOverseas", getOverseas());

            intent.putExtra("confirmed",  invoiceConfirmed);
            intent.putExtra("protocolAdmit", protocolAdmitted);
            startActivityForResult(intent, REQUEST_PAYMENT);
        }
    }

    private SubmitOrderCouponCardRow.ShopCardStatus getShopCardStatus() {
        return adapter != null ? adapter.getShopCardStatus() : null;
    }

    public SubmitOrderVVIPData.VVIPShopCardStatus getVVIPCardStatus() {
        return adapter != null ? adapter.getVVIPCardStatus() : null;
    }

    /**
     * true returns the adapter's current selection, which refresh requests use. false returns
     * every voucher discount from the last response, which SubmitDataBuilder uses. Either result
     * can be null.
     */
    final ArrayList<Amount.VoucherDiscount> getVoucherList(boolean fromAdapter) {
        ArrayList<Amount.VoucherDiscount> list = null;
        if (fromAdapter) {
            if (adapter != null) {
                list = adapter.getVoucherList();
            }
        } else {
            if (responseInfo != null && responseInfo.getAmount() != null) {
                list = responseInfo.getAmount().getAll_voucher_discount_info();
            }
        }

        return list;
    }

    private SubmitOrderPayment getPayment() {
        return adapter != null ? adapter.getPayment() : null;
    }

    /**
     * While no adapter exists, the invoice type and kind fall back to UNDEFINED and the title to
     * an empty string. An UNDEFINED kind passes the invoice-title check in validateSubmitData.
     */
    private InvoiceBean.InvoiceType getInvoiceType() {
        return adapter == null ? InvoiceBean.InvoiceType.UNDEFINED : adapter.getInvoiceType();
    }

    private String getInvoiceTitle() {
        return adapter == null ? "" : adapter.getInvoiceTitle();
    }

    private InvoiceBean.InvoiceKind getInvoiceKind() {
        return adapter == null ? InvoiceBean.InvoiceKind.UNDEFINED : adapter.getInvoiceKind();
    }

    /**
     * The VVIP setters below are ignored, and the string getters return empty strings, until the
     * adapter exists.
     */
    public void setVVIPCardNo(String cardNo) {
        if (adapter != null) {
            adapter.setVVIPCardNo(cardNo);
        }
    }

    public String getVVIPCardNo() {
        return adapter == null ? "" : adapter.getVVIPCardNo();
    }

    public void setValidVVIPCardNo(String validCardNo) {
        if (adapter != null) {
            adapter.setValidVVIPCardNo(validCardNo);
        }
    }

    public boolean isVVIPCardSelected() {
        return adapter != null ? adapter.isVVIPCardSelected() : false;
    }

    public void setVVIPCardSelected(boolean selected) {
        if (adapter != null) {
            adapter.setVVIPCardSelected(selected);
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
        return adapter == null ? "" : adapter.getVVIPPoints();
    }

    public void setVVIPPoints(String points) {
        if (adapter != null) {
            adapter.setVVIPPoints(points);
        }
    }

    public String getSubmitRemark() {
        return adapter == null ? "" : adapter.getSubmitRemark();
    }

    public void setSubmitRemark(String remark) {
        if (adapter != null) {
            adapter.setSubmitRemark(remark);
        }
    }

    public String getSubmitToken() {
        return adapter == null ? "" : adapter.getSubmitToken();
    }

    public void setSubmitToken(String token) {
        if (adapter != null) {
            adapter.setSubmitToken(token);
        }
    }

    /**
     * Before the adapter exists, the consignee is parked in pendingConsignee, and getConsignee
     * returns it. Once an adapter exists, both calls go to the adapter only.
     */
    public void setConsignee(Consignee consignee) {
        if (adapter != null) {
            adapter.setConsignee(consignee);
        } else {
            pendingConsignee = consignee;
        }
    }

    final Consignee getConsignee() {
        return adapter != null ? adapter.getConsignee() : pendingConsignee;
    }

    private Consignee pendingConsignee;

    public String getCardUsed() {
        return adapter == null ? null : adapter.getCardUsed();
    }

    private UsingType getUsingType() {
        return adapter == null ? UsingType.NOT_USE : adapter.getUsingType();
    }

    private int getUsingScore() {
        return adapter == null ? 0 : adapter.getUsingScore();
    }

    /**
     * Defaults to 0.0 here, unlike getVVIPPoints, which defaults to an empty string. This is the
     * value buildRefreshBean sends.
     */
    private String getVVIPShopPoints() {
        return adapter == null ? "0.0" : adapter.getVVIPPoints();
    }

    private void notifyAdapterChanged() {
        if (adapter != null) {
            adapter.refreshRows();
        }
    }

    /**
     * Builds a new bean rather than editing the shared one. Origin type, split and overseas flags,
     * card remain values and password come from the shared bean, which handleSubmitResult keeps
     * current. Consignee, vouchers, pay code, card used, score and VVIP fields come from the
     * user's current choices.
     */
    private SubmitOrderBean buildRefreshBean() {
        SubmitOrderBean data = new SubmitOrderBean();
        SubmitOrderBean oldData = getSubmitOrderBean();
        data.setFromType(oldData.getFromType());
        data.setIsSeperate(oldData.getIsSeperate());
        data.setOverseas(oldData.getOverseas());
        data.setConsignee(getConsignee());
        data.setVouchers(getVoucherList(true));
        data.setPayCode(getPayCode().getValue());
        data.setCardUsed(getCardUsed());
        data.setCardRemain(oldData.getCardRemain());
        data.setCardRealRemain(oldData.getCardRealRemain());
        data.setPassword(oldData.getPassword());
        data.setUseScore(getUsingScore());
        data.setVVIPShopPoints(getVVIPShopPoints());
        data.setVVIPCardNo(getVVIPCardNo());
        data.setVVIPCardPhone(getVVIPCardPhone());

        return data;
    }

    /**
     * Shows nothing without a consignee. The negative button text is the go-to-cart format filled
     * with the consignee's province. The callback gets the consignee captured at this moment, so
     * later address changes do not reach it.
     */
    private void showAddressAlert(Spanned message, final boolean jumpShopCart) {
        final Consignee consignee = getConsignee();
        if (consignee != null) {
            new MaterialDialog.Builder(this)
                    .title(R.string.alert)
                    .titleColorRes(R.color.color_grey_696969)
                    .content(message)
                    .iconRes(R.drawable.toast_title_bg1)
                    .showListener(new AddressAlertDialogListener(this))
                    .cancelable(false)
                    .positiveText(R.string.dlg_btn_modify_address)
                    .positiveColorRes(R.color.color_grey_009688)
                    .negativeText(String.format(getString(R.string.dlg_btn_go_shopcart), consignee.getProvince()))
                    .negativeColorRes(R.color.color_grey_009688)
                    .callback(new AddressAlertDialogCallback(this, consignee, jumpShopCart)).show();
        }
    }

    /**
     * Same dialog as showAddressAlert, but with plain-string content, no icon, and its own
     * listener and callback classes. Payment results and base-class error messages use it.
     */
    private void showAddressDialog(String message, final boolean jumpShopCart) {
        final Consignee consignee = getConsignee();
        if (consignee != null) {
            new MaterialDialog.Builder(this)
                    .title(R.string.alert)
                    .titleColorRes(R.color.color_grey_696969)
                    .content(message)
                    .showListener(new AddressDialogListener(this))
                    .cancelable(false)
                    .positiveText(R.string.dlg_btn_modify_address)
                    .positiveColorRes(R.color.color_grey_009688)
                    .negativeText(String.format(getString(R.string.dlg_btn_go_shopcart), consignee.getProvince()))
                    .negativeColorRes(R.color.color_grey_009688)
                    .callback(new AddressDialogCallback(this, consignee, jumpShopCart)).show();
        }
    }

    /**
     * No selected payment maps to PayCode.fromValue(0). validateSubmitData treats pay code 0 as
     * nothing chosen when payment is required.
     */
    private PayCode getPayCode() {
        SubmitOrderPayment payment = getPayment();
        return payment != null ? PayCode.fromValue(payment.getPay_code()) : PayCode.fromValue(0);
    }

    private SubmitOrderResponseInfo getResponseInfo() {
        return responseInfo;
    }

    final int getIsSeperate() {
        return isSeparate;
    }

    public void setResponseInfo(SubmitOrderResponseInfo responseInfo) {
        this.responseInfo = responseInfo;
    }

    final boolean isUrl(String text) {
        if (StringUtils.isEmpty(text)) {
            return false;
        } else {
            Pattern pattern = Pattern.compile("[a-zA-Z]+://[^\\s]*");
            Matcher matcher = pattern.matcher(text);
            return matcher.matches();
        }
    }

    @Override
    public void onClick(View v) {
        // The tracking column depends on the control and the pay method. The right button gives
        // 5023 with cash on delivery and 5021 otherwise; the bottom pay view gives 5024 and 5022.
        // Both controls then run the same tryPay.
        switch (v.getId()) {
        case R.id.pay:
        case R.id.right:
            boolean isRightBtn = v.getId() == R.id.right;
            if (isRightBtn) {

                if (getPayCode() == PayCode.PAY_HUODAOFUKUAN) {
                    trackPageCol = "5023";
                } else {
                    trackPageCol = "5021";
                }

            } else {
                if (getPayCode() == PayCode.PAY_HUODAOFUKUAN) {
                    trackPageCol = "5024";
                } else {
                    trackPageCol = "5022";
                }
            }
            tryPay();
            break;
        default:
            break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each showing one toast. Overseas
     * orders need the adapter's check state first, then protocolAdmitted. A null data (no response
     * or no packages) fails without a toast.
     */
    private boolean validateSubmitData(SubmitOrderData data) {
        if(getOverseas() != 0 && adapter != null) {
            if(!adapter.isChecked()) {
                ToastUtil.show(R.string.overseas_identity_check_tips);
                return false;

            } else if(!protocolAdmitted) {
                ToastUtil.show(R.string.overseas_protocol_tips);
                return false;
            }
        }

        if (data != null) {
            if (data.consignee == null) {
                ToastUtil.showText("请先选择地址");
                return false;
            }
            // A required payment with pay code 0 fails. Otherwise, for a non-overseas order, any
            // invoice kind other than VAT_0, VAT_1 and UNDEFINED needs a non-empty title.
            if (IntBoolUtil.isTrue(data.isPay) && data.payCode == 0) {
                ToastUtil.show(R.string.selcet_order);
                return false;

            } else if (!IntBoolUtil.isTrue(data.isOverseas) && InvoiceBean.InvoiceKind.VAT_0 != data.invoiceKind
                        && InvoiceBean.InvoiceKind.VAT_1 != data.invoiceKind && InvoiceBean.InvoiceKind.UNDEFINED != data.invoiceKind
                        && StringUtils.isEmpty(data.invoiceTitle)) {
                ToastUtil.showText("请填写发票抬头");
                return false;
            }

            return true;
        }

        return false;
    }

    /**
     * Runs only when validation passes and both the adapter and the response exist. A VVIP member
     * with a card selected goes through the adapter's card confirmation first; every other case
     * submits at once.
     */
    private void tryPay() {
        final SubmitOrderData data = paymentBuilder.buildSubmitData(this);
        if (validateSubmitData(data) && adapter != null && responseInfo != null) {
            if (IntBoolUtil.isTrue(responseInfo.getIs_vvip()) && isVVIPCardSelected()) {
                adapter.confirmVVIPCard(new VVIPCardConfirmCallback(this));
            } else {
                doSubmit();
            }
        }
    }

    final void doSubmit() {
        // Precondition: adapter is non-null, because it is used without a check. tryPay checks
        // this before reaching here.
        adapter.submit(true, new SubmitDoneCallback(this), new InvoiceRequiredCallback(this));
    }

    public void applyCouponCard(SubmitOrderCouponCardRow.CardData data) {
        if (adapter != null) {
            adapter.applyCouponCard(data);
        }
    }

    @Override
    public void back() {
        // The exit confirmation appears only after a successful last query whose response has a
        // pay code other than -1 and no error list. In every other case, the base back() runs at
        // once.
        if (responseInfo != null && -1 != responseInfo.getPay_code()
                && (responseInfo.getError_list() == null || responseInfo.getError_list().size() <= 0)) {
            if (queryOk) {
                new MaterialDialog.Builder(this)
                        .content(R.string.submit_order_exit_dlg_hint)
                        .contentColorRes(R.color.color_grey_696969)
                        .showListener(new ExitDialogListener(this))
                        .cancelable(true)
                        .positiveText(R.string.submit_order_exit_dlg_confirm)
                        .positiveColorRes(R.color.color_grey_009688)
                        .negativeText(R.string.submit_order_exit_dlg_cancel)
                        .negativeColorRes(R.color.color_grey_009688)
                        .callback(new ExitDialogCallback(this)).show();
                return;
            }
        }
        super.back();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void doBack() {
        super.back();
    }

    @Override
    public void onSubmitFinished() {}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled VVIP card screen still applies the card held by the selection singleton.
        // With no card, both values become empty strings, so a non-empty current phone or number
        // gets cleared.
        if (REQUEST_VVIP_CARD == requestCode && resultCode == Activity.RESULT_CANCELED) {
            VVIPCardDetailBean.VVIPCardDetail card = VVIPCardSelectionActivity.SelectionHolder.getInstance().getSelectedCard();
            String oldCardPhone = getVVIPCardPhone();
            String newCardPhone = card == null ? "" : card.getCellphone();
            if (newCardPhone != null && !newCardPhone.equals(oldCardPhone)) {
                setVVIPCardPhone(newCardPhone);
            }

            String oldCardNo = getVVIPCardNo();
            String validCardNo = card == null ? "" : card.getCardNum();
            // A changed card number resets the points and the selection, stores the number as both
            // the valid and the current number, then reloads with the new card.
            if (validCardNo != null && !validCardNo.equals(oldCardNo)) {
                setVVIPPoints("");
                setVVIPCardSelected(false);
                setValidVVIPCardNo(validCardNo);
                setVVIPCardNo(validCardNo);
                refresh();
            }
        }

        // Only RESULT_OK results reach the branches below.
        if (resultCode == Activity.RESULT_OK) {
            if ((REQUEST_ADDRESS_BOOK == requestCode || REQUEST_NEW_ADDRESS == requestCode
                    || REQUEST_EDIT_ADDRESS == requestCode) && data != null) {
                // returnToCart is cleared so onResume does not close the screen. If the
                // consignee's city code differs from the current city code, the address alert is
                // shown instead of reloading. In both cases, the area manager is updated to the
                // consignee's province and codes.
                returnToCart = false;
                final Consignee consignee = (Consignee)data.getSerializableExtra("consignee");
                setConsignee(consignee);
                if (consignee != null) {
                    if (!Constant.getCityCode2(this).equals(
                            Constant.extractCityCode(consignee.getAreaCode()))) {
                        showAddressErrorDialog();
                    } else {
                        loadOrderData(true);
                    }
                    com.calmebex.market.common.area.AreaManager.getInstance().updateArea(consignee.getProvince(),
                            Constant.extractCityCode(consignee.getAreaCode()),
                            consignee.getAreaCode(), true);
                }
            } else if (REQUEST_PAYMENT == requestCode && data != null) {
                // An address-change description from the payment screen takes priority: the
                // address dialog is shown and the returned payment is not applied.
                String newAddressDlgDesc = data.getStringExtra("showAddrChangeDialogueDesc");
                if (newAddressDlgDesc != null) {
                    showAddressDialog(newAddressDlgDesc, false);
                } else {
                    SubmitOrderPayment payment = (SubmitOrderPayment)data.getSerializableExtra("Payment");
                    if (adapter != null) {
                        adapter.setPayment(payment);
                    }
                    updatePayButtonText();
                }
            } else if (REQUEST_COUPON == requestCode) {
                @SuppressWarnings("unchecked")
                ArrayList<Amount.VoucherDiscount> list = data != null ? (ArrayList<Amount.VoucherDiscount>)data
                        .getSerializableExtra("coupon_selected") : null;
                if (adapter != null) {
                    adapter.setVoucherList(list);
                }
                loadOrderData(true);
            } else if (REQUEST_PASSWORD == requestCode && data != null) {
                if (adapter != null) {
                    // The cancel extra defaults to true, so a result without it counts as
                    // cancelled and clears the password.
                    if (data.getBooleanExtra("cancel", true)) {
                        adapter.setPassword("");
                        adapter.onPasswordCanceled();
                    } else {
                        adapter.setPassword((String)data.getSerializableExtra("paypwd"));
                    }
                }
            } else if (REQUEST_INVOICE == requestCode && data != null) {
                if (adapter != null) {
                    InvoiceBean.InvoiceKind kind = (InvoiceBean.InvoiceKind)data
                            .getSerializableExtra(SetInvoiceActivity.EXTRA_INVOICE_KIND);

                    InvoiceBean.InvoiceType type = (InvoiceBean.InvoiceType)data
                            .getSerializableExtra(SetInvoiceActivity.EXTRA_INVOICE_TYPE);

                    String value = data.getStringExtra(SetInvoiceActivity.EXTRA_INVOICE_VALUE);
                    String note = data.getStringExtra(SetInvoiceActivity.EXTRA_INVOICE_NOTE);

                    // Kind, type, value and note are passed together, and any missing extra
                    // arrives as null.
                    adapter.setInvoice(kind, type, value, note);
                }

            } else if (REQUEST_VVIP_CARD == requestCode && data != null) {
                // Same card handling as the cancelled case above, but the phone and card number
                // come from the result's extras.
                String oldCardPhone = getVVIPCardPhone();
                String newCardPhone = data.getStringExtra("card_phone");
                if (newCardPhone != null && !newCardPhone.equals(oldCardPhone)) {
                    setVVIPCardPhone(newCardPhone);
                }

                String oldCardNo = getVVIPCardNo();
                String validCardNo = data.getStringExtra("card_no");
                if (validCardNo != null && !validCardNo.equals(oldCardNo)) {
                    setVVIPPoints("");
                    setVVIPCardSelected(false);
                    setValidVVIPCardNo(validCardNo);
                    setVVIPCardNo(validCardNo);
                    refresh();
                }
            }
        }
    }

    public String getPassword() {
        return adapter == null ? "" : adapter.getPassword();
    }

    /**
     * Returns null when there is no response or no main package list. Otherwise it returns a list,
     * possibly empty, with one entry per main package whose stored info has a non-null selected
     * date that differs from the fixed string compared below. Packages never passed to
     * putPackageInfo are skipped.
     */
    private ArrayList<AdminOrderPackage> collectAdminPackages() {
        ArrayList<AdminOrderPackage> packages = null;

        if (responseInfo != null) {
            List<PackageWithTimeInfo> mainPackages = responseInfo.getMainPackages();
            if (mainPackages != null) {
                packages = new ArrayList<AdminOrderPackage>();
                PackageWithTimeInfo packageInfo;
                for (PackageWithTimeInfo p : mainPackages) {
                    packageInfo = getPackageInfo(p.getUniqueKey());
                    if (packageInfo != null) {
                        String date = packageInfo.getSelectedDate();
                        if (date != null && !"不指定日期".equals(date)) {
                            packages.add(new AdminOrderPackage(packageInfo
                                    .getUniqueKey(), packageInfo.getSelectedDate(),
                                    packageInfo.getSelectedTime(), null));
                        }
                    }
                }
            }
        }

        return packages;
    }

    /**
     * Pairs a message with the product items shown in a ProductErrorDialog. It is created only
     * through buildErrorGroup.
     */
    final static class ErrorGroup {
        private ErrorGroup(String content, List<ProductErrorDialog.DialogContent.Item> items) {
            this.content = content;
            this.items = items;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String content;

        public List<ProductErrorDialog.DialogContent.Item> getItems() {
            return items;
        }

        public void setItems(List<ProductErrorDialog.DialogContent.Item> items) {
            this.items = items;
        }

        private List<ProductErrorDialog.DialogContent.Item> items;
    }

    /**
     * Maps each product's small picture, name, error description and row id to one dialog item, in
     * list order. Null products give an empty item list.
     */
    private ErrorGroup buildErrorGroup(String msg, List<SubmitOrderResponseInfo.Product> products) {
        List<ProductErrorDialog.DialogContent.Item> items = new ArrayList<ProductErrorDialog.DialogContent.Item>();
        if (products != null) {
            for (SubmitOrderResponseInfo.Product product:products) {
                items.add(new ProductErrorDialog.DialogContent.Item(product.getSm_pic(),
                        product.getSm_name(),
                        product.getError_desc(),
                        product.getRowid())
                );
            }
        }

        return new ErrorGroup(msg, items);
    }

    private void showErrorGroupWithCallback(ErrorGroup group, final boolean jumpShopCart) {
        // Used for code 3008. The callback receives the group and the jumpShopCart flag.
        showItemsDialog(group.getContent(), group.getItems(), new ProductErrorCallback(this, group, jumpShopCart));
    }

    private void showErrorGroup(ErrorGroup group) {
        // Used for code 3009, with a callback that only closes the dialog.
        showItemsDialog(group.getContent(), group.getItems(), new ProductErrorCloseCallback(this));
    }

    private void showItemsDialog(String content, List<ProductErrorDialog.DialogContent.Item> items,
            ProductErrorDialog.Callback callback) {
        ProductErrorDialog.DialogContent dlgView = new ProductErrorDialog.DialogContent(content, items);
        ProductErrorDialog.create(callback)
            .show(this, dlgView);
    }

    /**
     * With jumpShopCart, the dialog stays cancelable and uses the shop-cart callback. Otherwise it
     * cannot be cancelled, and RetryDialogCallback receives the reload flag.
     */
    private void showRetryDialog(String content, boolean jumpShopCart, boolean reload) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(R.string.submit_order_error_hint_dlg_title)
                .titleColorRes(R.color.color_grey_696969)
                .content(content)
                .showListener(new RetryDialogListener(this))
                .positiveText("重试").positiveColorRes(R.color.color_grey_009688).negativeText("取消").negativeColorRes(R.color.color_grey_009688);

        if(jumpShopCart){
            builder.callback(new RetryDialogShopCartCallback(this));
        } else {
            builder.cancelable(false).callback(new RetryDialogCallback(this, reload));
        }

        builder.show();
    }

    @Override
    protected void showErrorDialog(ArrayList<ErrorListItem> errorList) {
        // Returns early while finishing, so no dialog is attached to a closing activity. A null or
        // empty list shows nothing.
        if(this.isFinishing()){
            return;
        }
        if(errorList != null && errorList.size() > 0) {
            new MaterialDialog.Builder(this)
                    .title(R.string.submit_order_error_hint_dlg_title)
                    .titleColorRes(R.color.color_grey_696969)
                    .customView(dialogListView(new ErrorListAdapter(this, errorList)), false)
                    .showListener(new ErrorListDialogListener(this))
                    .cancelable(false).positiveText("确定").positiveColorRes(R.color.color_grey_009688)
                    .callback(new ErrorListDialogCallback(this)).show();
        }
    }

    private void showAddressErrorDialog() {
        Consignee consignee = getConsignee();
        if(consignee != null) {
            String warning = getString(R.string.order_address_error);
            // Fills the address error format with the current city name and the consignee's
            // province twice, then parses the result as HTML for the alert.
            showAddressAlert(Html.fromHtml(String.format(warning, Constant.getCityName2(this),
                            consignee.getProvince(), consignee.getProvince()))
                    , false);
        }

    }

    public void putPackageInfo(String packageKey, PackageWithTimeInfo packageInfo) {
        // A null key is ignored. Otherwise, the info replaces any earlier entry for that package,
        // and each call sends a tracking event for page 22, column 5018, type 2.
        if (packageKey != null) {
            packageInfos.put(packageKey, packageInfo);
            Track track = new Track(1);
            track.setPage_id("22").setPage_col("5018").setTrack_type("2");

            TrackUtils.onTrack(track);
        }
    }

    public PackageWithTimeInfo getPackageInfo(String packageKey) {
        return packageKey != null ? packageInfos.get(packageKey) : null;
    }

    @Override
    protected void onRetryTimeSelected() {
        // Reloads as a refresh, so the new time choice goes out with the current selections.
        loadOrderData(true);
    }

    @Override
    protected void onErrorMessage(String errorMsg) {
        showAddressDialog(errorMsg, false);
    }

    @Override
    protected DefaultFNMonitor createStatisticsListener() {
        // Monitor whose cart-refresh callback sets exitRequested, so the next onResume finishes
        // this screen.
        return new FinishOnLoadListener();
    }

    private final static class ViewRefs {
        private ViewRefs(Activity activity) {
            this.activity = activity;
            tvPrice = (TextView)activity.findViewById(R.id.price);
            tvPay = (TextView)activity.findViewById(R.id.pay);
        }

        private final Activity activity;

        public TextView getPayView() {
            return tvPay;
        }

        private void refreshPayView() {
            tvPay = (TextView) activity.findViewById(com.calmebex.market.R.id.pay);
        }

        private TextView tvPrice, tvPay;

        public TextView getPriceView() {
            return tvPrice;
        }

        private void refreshPriceView() {
            tvPrice = (TextView) activity.findViewById(com.calmebex.market.R.id.price);
        }
    }

    /**
     * Collects the values for a SubmitOrderData from the activity and keeps identity card details
     * across calls. Until setIdentityFilled(true) is called, each build copies the identity card
     * from the response into ic. After that, the values set through setIdentityCard are kept.
     */
    final static class SubmitDataBuilder {
        private final SubmitOrderResponseInfo.IdentityCardInfo ic;
        private boolean identityFilled;

        private SubmitDataBuilder() {
            ic = new SubmitOrderResponseInfo.IdentityCardInfo();
        }

        public void setIdentityCard(String name, String uID) {
            ic.setIdentity_card_name(name);
            ic.setIdentity_card_no(uID);
        }

        public void setIdentityFilled(boolean filled) {
            identityFilled = filled;
        }

        public SubmitOrderData buildSubmitData(SubmitOrderActivityExt activity) {
            SubmitOrderResponseInfo responseInfo = activity.getResponseInfo();
            SubmitOrderData data = null;
            // Returns null unless the response has at least one package. validateSubmitData
            // rejects a null result.
            if (responseInfo != null && null != responseInfo.getPackage_list()
                    && responseInfo.getPackage_list().size() > 0) {

                Consignee consignee = activity.getConsignee();
                int payCode = activity.getPayCode().getValue();
                int isPay = responseInfo.getIs_pay();
                InvoiceBean.InvoiceType invoiceType = activity.getInvoiceType();
                String invoiceTitle = activity.getInvoiceTitle();
                InvoiceBean.InvoiceKind invoiceKind = activity.getInvoiceKind();
                int usingType = activity.getUsingType().getValue();
                ArrayList<Amount.VoucherDiscount> vouchers = activity.getVoucherList(false);
                int isSensitive = responseInfo.getIs_sensitive();
                int useScore = activity.getUsingScore();

                // When payment is not required, the pay code is forced to PAY_CASHCARD, whatever
                // payment is selected.
                if (!IntBoolUtil.isTrue(isPay)) {
                    payCode = PayCode.PAY_CASHCARD.getValue();
                }
                // This local ic is the response's card. The field this.ic is what gets sent.
                SubmitOrderResponseInfo.IdentityCardInfo ic = responseInfo.getIdentity_card();
                if (!identityFilled) {
                    if (ic != null) {
                        setIdentityCard(ic.getIdentity_card_name(), ic.getIdentity_card_no());
                    }
                }
                String password = activity.getPassword();
                String cardUsed = "";
                String cardRealRemain = "";
                // Card used and real remain come from the response's amount, not from the adapter.
                // They are empty strings when the amount is missing.
                if(responseInfo.getAmount() != null) {
                    cardUsed = responseInfo.getAmount().getCard_used();
                    cardRealRemain = responseInfo.getAmount().getCard_real_remain();
                }
                data = new SubmitOrderData(consignee, this.ic, vouchers,
                        activity.getIsSeperate(), activity.getOverseas(), usingType,
                        invoiceType, invoiceTitle, invoiceKind, payCode, isSensitive,
                        useScore, isPay, password, activity.getOgno(), activity.getOgseq(),
                        activity.getVVIPPoints(), activity.getSubmitRemark(), activity.getSubmitToken(),
                        activity.getVVIPCardNo(),
                        cardUsed,
                        cardRealRemain,
                        activity.collectAdminPackages());
            }

            return data;
        }

    }

    private class FinishOnLoadListener extends DefaultFNMonitor {

        @Override
        public void onCartRefresh() {
            exitRequested = true;
        }

    }

    public static final class SessionStore{
        private final Map<String, Object> store;
        private static SessionStore instance;
        private SessionStore() {
            store = new HashMap<String, Object>();
        }

        public static SessionStore getInstance() {
            if (instance == null) {
                synchronized (SessionStore.class) {
                    if (instance == null) {
                        instance = new SessionStore();
                    }
                }
            }
            return instance;
        }

        public Object get(String name) {
            return store.get(name);
        }

        public void put(String name, Object value) {
            store.put(name, value);
        }
    }

    private final static class CardMasker {
        private final static CardMasker instance;

        static {
            instance = new CardMasker();
        }

        private CardMasker(){}

        public static CardMasker getInstance() {
            return instance;
        }

        private final StringBuilder sb = new StringBuilder("");

        public String maskMiddle(String s) {
            String res = "";
            if (!StringUtils.isEmpty(s)) {
                char[] chs = s.toCharArray();
                if (chs.length > 7)
                    Arrays.fill(chs, 3, chs.length - 4, '*');
                res = sb.delete(0, sb.length()).append(String.valueOf(chs)).toString();
            }
            return res;
        }


    }
}
