/*
 * Lets the user choose how to pay for an order that is being submitted or changed, and hands the
 * choice back to the screen that opened it. initData reads the order context from the launching
 * Intent, initView builds the method list with a header for a store card, the balance and a pay
 * countdown, and loadPaymentData asks PaymentListDataPresenter for the methods. The presenter
 * answers through onPresenterResult, which fills the header, list and price and then reselects the
 * method that matches paymentCode. Tapping a row or an instalment option sets selectedPayment and
 * paymentCode and ends the screen through finishWithPayment with RESULT_OK, while going back
 * returns RESULT_CANCELED with the consignee. formatCountdown both renders the remaining time and
 * picks the interval at which the countdown timer ticks.
 */
package com.calmebex.market.order.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.StringUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.torsano.lib.core.app.JsonConverter;
import com.calmebex.market.ui.AddressEditActivity;
import com.calmebex.market.R;
import com.calmebex.market.order.adapter.PaymentListAdapter;
import com.calmebex.market.order.bean.Consignee;
import com.calmebex.market.order.bean.HuaBeiInfo;
import com.calmebex.market.order.bean.PayBar;
import com.calmebex.market.order.bean.PaymentListcardQuan;
import com.calmebex.market.order.bean.SubmitOrderPayment;
import com.calmebex.market.order.bean.SubmitOrderPaymentBean;
import com.calmebex.market.order.model.PaymentListDataModel;
import com.calmebex.market.order.presenter.BasePresenter;
import com.calmebex.market.order.presenter.PaymentListDataPresenter;
import com.calmebex.market.order.type.PayCode;
import com.calmebex.market.order.view.ViewBase;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.FNNavigationBar;

import java.util.ArrayList;

/**
 * Abstract base for payment lists: subclasses set protected flags such as isPayHidden and
 * showCountdown and read the selection through protected fields, while the activity itself listens
 * for clicks, row taps and presenter results.
 */
public abstract class PayListActivity extends PaymentBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, ViewBase.PresenterCallback {

    /**
     * Used only as the key handed to Utils.createBitmapUtils for this screen's image cache.
     */
    private static final String TAG = "com.calmebex.market.ui.PayListActivity";
    public static final int REQUEST_ADDRESS_EDIT = 2;
    /**
     * Compared against the "offline" extra from the address editor; a match means the editor
     * already settled payment and consignee, so the screen finishes with them.
     */
    public static final int DEFAULT_PAY_MODE = 1;
    protected TextView cardNameView;
    private com.lidroid.xutils.BitmapUtils cacheHandle;
    protected int isSeparate;
    protected String orderId;
    private TextView remainingLabel;
    private TextView remainingTimeView;
    private CountDownTimer countDownTimer;
    private int isOverseas;
    private ListView payListView;
    protected PaymentListAdapter payAdapter;
    private TextView payButton;
    /**
     * Pay code of the current choice, with 0 meaning none; seeded from the Intent, overwritten on
     * every selection, and branched on by refreshPayButtons and restoreSelection.
     */
    private int paymentCode;
    private View payBarLayout;
    private TextView totalPriceLabel;
    private TextView presaleTipView;
    protected int preSaleType;
    private int preSaleStatus;
    private boolean preSaleAgree;
    private boolean preSalePhoneCorrect;
    private Consignee consignee;
    private boolean confirmed;
    private boolean protocolAdmit;
    protected boolean isPayHidden;
    private String storeId;
    protected boolean showCountdown;
    private String groupSeq;
    protected SubmitOrderPayment selectedPayment;
    protected LinearLayout cardLayout;
    protected CheckBox cardCheckBox;
    protected TextView cardTotalView;
    protected LinearLayout cardDetailLayout;
    protected LinearLayout balanceLayout;
    protected CheckBox balanceCheckBox;
    protected TextView balanceNameView;
    protected TextView balanceTotalView;
    protected LinearLayout balanceDetailLayout;
    private TextView priceView;
    protected ArrayList<PaymentListcardQuan> cardQuanList;
    private String cartTotal;
    private SubmitOrderPaymentBean paymentBean;
    protected String balanceValueUsed;
    private View cardPackView;
    private View balancePackView;
    private HuaBeiInfo selectedHuaBei;
    /**
     * Instalment payment passed in by the caller, or one rebuilt from hb_num in restoreSelection;
     * it is sent back as selectedPaymentFromBack when the user leaves without choosing.
     */
    private SubmitOrderPayment huaBeiPayment;
    private TextView feeView;
    private String realPayAmount;
    //huabei
    private String hb_num;
    protected String value_used;
    /**
     * Millisecond units used by formatCountdown both for display and for choosing tickInterval.
     */
    private final long oneSecondMs = 1000;
    private final long oneMinuteMs = 60000;
    private final long oneHourMs = 3600000;
    private final long oneDayMs = 86400000;
    private ArrayList<SubmitOrderPayment> paymentList = new ArrayList<>();
    protected PaymentListDataPresenter presenter = new PaymentListDataPresenter(this);
    /**
     * Adapter index of the selected row, header excluded, or -1 when none; onItemClick passes it
     * to showChangeAlert as the row to fall back to.
     */
    protected int selectedIndex = -1;
    /**
     * Must equal the number of addHeaderView calls in initView, because onItemClick subtracts it
     * to turn ListView positions into adapter indexes.
     */
    protected int headerCount = 1;
    /**
     * Remaining payment time in ms; each tick overwrites it, so a restarted timer resumes from the
     * current remaining time, not the server's original value.
     */
    private Long payLimit = 0L;
    /**
     * Starts at 30000 but is rewritten by every formatCountdown call, so its value depends on the
     * last time formatted.
     */
    private Long tickInterval = 30000L;//定时器的间隔
    /**
     * Becomes true once the countdown reaches zero and is never reset here.
     */
    protected boolean mIsFinished = false;

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_activity_pay_list;
    }

    @Override
    protected void initData() {
        super.initData();
        pageId = "23";
        cacheHandle = Utils.createBitmapUtils(this, TAG);
        isOverseas = getIntent().getIntExtra("isOverseas", 0);
        isSeparate = getIntent().getIntExtra("isSeperate", 0);
        preSaleType = getIntent().getIntExtra("preSaleType", 1);
        preSaleStatus = getIntent().getIntExtra("preSaleStatus", 0);
        // The two presale flags are only read for presale status 1 and otherwise stay false; that
        // is harmless because updatePayButtonState consults them only in that same status.
        if (preSaleStatus == 1) {
            preSaleAgree = getIntent().getBooleanExtra("isPreSaleAgree", true);
            preSalePhoneCorrect = getIntent().getBooleanExtra("isPreSalePhoneNumCorrect", true);
        }
        paymentCode = getIntent().getIntExtra("paymentCode", 0);
        consignee = (Consignee) getIntent().getSerializableExtra("consignee");
        orderId = getIntent().getStringExtra("order_id");
        confirmed = getIntent().getBooleanExtra("confirmed", false);
        protocolAdmit = getIntent().getBooleanExtra("protocolAdmit", false);
        groupSeq = getIntent().getStringExtra("group_seq");
        cartTotal = getIntent().getStringExtra("cart_total");
        huaBeiPayment = (SubmitOrderPayment) getIntent().getSerializableExtra("selectedPayment");
        realPayAmount = getIntent().getStringExtra("realPayAmount");
        // hb_num is read only when the caller names the instalment code without passing a payment
        // object; restoreSelection then rebuilds that payment from it.
        if (paymentCode == PayCode.PAY_ALI_HUA_BEI.getValue() && huaBeiPayment == null) {
            hb_num = getIntent().getStringExtra("hb_num");
        }
        isFast = getIntent().getBooleanExtra("isFast", false);
        storeId = getIntent().getStringExtra("store_id");
    }

    @Override
    protected void initViews() {
        super.initViews();
        initView();
        // Runs before any data arrives: with paymentCode 0 the pay bar and right button stay
        // hidden until a selection is made or restored.
        refreshPayButtons();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Starts the method request; the answer arrives later in onPresenterResult, which also
        // closes the loading dialog shown here.
        loadPaymentData();
        Track _track = new Track(2);
        _track.setEventID("30");
        TrackUtils.onTrack(_track);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void back() {
        // The consignee is returned even on cancel so an address edited on this screen reaches the
        // caller; without a consignee no result Intent is set.
        if (consignee != null) {
            Intent intent = new Intent();
            intent.putExtra("consignee", consignee);
            intent.putExtra("selectedPaymentFromBack", huaBeiPayment);
            setResult(RESULT_CANCELED, intent);
        }
        super.back();
    }

    @Override
    public void onBackPressed() {
        // Same cancel result as back(), for the system back key.
        if (consignee != null) {
            Intent intent = new Intent();
            intent.putExtra("consignee", consignee);
            intent.putExtra("selectedPaymentFromBack", huaBeiPayment);
            setResult(RESULT_CANCELED, intent);
        }
        super.onBackPressed();
    }

    @Override
    public void setupNavigationBar(FNNavigationBar navigationBar) {
        super.setupNavigationBar(navigationBar);
        showNavigationBar();
        setTitle(R.string.rtfn_select_payment);
        getNavigationLine().setBackgroundColor(getResources().getColor(R.color.rtfn_color_line));
        // The navigation bar's right button mirrors payButton: same label, same enabled state and
        // the same click listener.
        getRightTextButton().setText(getResources().getString(R.string.rtfn_submit_order_btn_text_pay));
        if (isFast) {
            getRightTextButton().setTextColor(getResources()
                    .getColorStateList(R.color.rtfn_submit_title_right_fast));
        } else {
            getRightTextButton().setTextColor(getResources()
                    .getColorStateList(R.color.rtfn_color_state_list));
        }
        getRightTextButton().setOnClickListener(this);
    }

    protected void initView() {
        payBarLayout = findViewById(R.id.pay_now_layout);
        //listview
        payListView = (ListView) findViewById(R.id.pay_listview);
        payListView.setOnItemClickListener(this);
        // The header must be added before setAdapter; it occupies ListView position 0, which
        // headerCount accounts for in onItemClick.
        payListView.addHeaderView(createHeaderView());
        payAdapter = new PaymentListAdapter(this, cacheHandle, paymentList, isFast);
        payListView.setAdapter(payAdapter);
        payAdapter.setConsignee(consignee);
        //hua bei click listener
        payAdapter.setHuaBeiClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped view carries the chosen instalment option and its owning payment as
                // tags under these two ids.
                HuaBeiInfo clickHb = (HuaBeiInfo) v.getTag(R.id.ll_root_hua_bei);
                selectedPayment = (SubmitOrderPayment) v.getTag(R.id.tv_value_huabei);
                if (clickHb != null) {
                    selectedHuaBei = clickHb;
                    // Clearing the row selection and marking the instalment identifier leaves the
                    // instalment option as the only highlighted choice.
                    payAdapter.setSelected(-1);
                    payAdapter.setSelectedIdentifier(selectedHuaBei.getCount(), true);
                    //重组数据
                    updatePriceDisplay(clickHb.getTotalAmount(), clickHb.getTotalFee(), true);
                    //重组支付对象
                    selectedPayment.setSelectedInstalments_percent(selectedHuaBei.getInstalments_percent());
                    selectedPayment.setSelectedInstalment_amount(selectedHuaBei.getInstalment_amount());
                    selectedPayment.setSelectedHb_percent(selectedHuaBei.getHb_percent());
                    selectedPayment.setSelectedHb_num(selectedHuaBei.getHb_num());
                    selectedPayment.setSelectedPeriodizationTotalFee(selectedHuaBei.getTotalFee());
                    // The instalment details are written onto the tagged payment object itself,
                    // which is the object finishWithPayment returns to the caller.
                    selectedPayment.setSelectedIdentifier(selectedHuaBei.getCount());
                    selectedPayment.setSelectedPeriodizationTotalAmount(selectedHuaBei.getTotalAmount());
                    selectedPayment.setPay_code(PayCode.PAY_ALI_HUA_BEI.getValue());
                    //选中花呗
                    paymentCode = PayCode.PAY_ALI_HUA_BEI.getValue();
                    // An instalment tap ends the screen at once; no pay button press is needed.
                    finishWithPayment(selectedPayment, consignee);
                }
            }
        });
        //button
        payButton = (TextView) findViewById(R.id.pay);
        payButton.setOnClickListener(this);
        // At this point only the overseas and presale rules can disable the buttons, since no
        // payment has been selected yet.
        updatePayButtonState();
        priceView = (TextView) payBarLayout.findViewById(R.id.price);
        if (isFast) {
            priceView.setTextColor(mContext.getResources().getColor(R.color.rtfn_app_color_primary_fast));
            payButton.setBackgroundResource(R.drawable.rtfn_bg_submit_pay_fast);
        } else {
            priceView.setTextColor(mContext.getResources().getColor(R.color.rtfn_app_color_primary));
            payButton.setBackgroundResource(R.drawable.rtfn_bg_btn_shopcart_submit_selector);
        }
        //fee
        feeView = (TextView) payBarLayout.findViewById(R.id.tv_price_poundage);
        presaleTipView = (TextView) findViewById(R.id.tv_price_tip);
        totalPriceLabel = (TextView) findViewById(R.id.tv_total_price_label);
        totalPriceLabel.setText(R.string.rtfn_order_detail_order_price);
        // Presale status 1 with type 0 shows the first tip and the presale price label; status 3
        // with type 0 or 1 shows the second tip; every other combination hides the tip.
        if (preSaleStatus == 1 && preSaleType == 0) {
            presaleTipView.setText(R.string.rtfn_my_order_detail_pay_presale1);
            totalPriceLabel.setText(R.string.rtfn_order_detail_order_price_presale);
            presaleTipView.setVisibility(View.VISIBLE);
        } else if (preSaleStatus == 3 && preSaleType == 0) {
            presaleTipView.setText(R.string.rtfn_my_order_detail_pay_presale2);
            presaleTipView.setVisibility(View.VISIBLE);
        } else if (preSaleStatus == 3 && preSaleType == 1) {
            presaleTipView.setText(R.string.rtfn_my_order_detail_pay_presale2);
            presaleTipView.setVisibility(View.VISIBLE);
        } else {
            presaleTipView.setVisibility(View.GONE);
        }
        // isPayHidden is read here while views are built, so a subclass must set it before
        // initView runs; refreshPayButtons respects it again later.
        if (isPayHidden) {
            getRightTextButton().setVisibility(View.GONE);
            payBarLayout.setVisibility(View.GONE);
        } else {
            getRightTextButton().setVisibility(View.VISIBLE);
            payBarLayout.setVisibility(View.VISIBLE);
        }
    }

    private View createHeaderView() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.rtfn_header_view, payListView, false);
        LinearLayout layout = (LinearLayout) headerView.findViewById(R.id.ll_remaining_time);
        remainingLabel = (TextView) headerView.findViewById(R.id.tv_remaining);
        remainingTimeView = (TextView) headerView.findViewById(R.id.tv_remaining_time);
        // showCountdown decides the header row here and is checked again in handleBodyResult
        // before a timer is started.
        if (showCountdown) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }

        cardLayout = (LinearLayout) headerView.findViewById(R.id.card);
        cardCheckBox = (CheckBox) cardLayout.findViewById(R.id.icon_right);
        // Card and balance checkboxes share one view id, so these string tags are what tells them
        // apart once this activity becomes their click listener in handleBodyResult.
        cardCheckBox.setTag("card");
        cardNameView = (TextView) cardLayout.findViewById(R.id.name);
        cardTotalView = (TextView) cardLayout.findViewById(R.id.total);
        cardDetailLayout = (LinearLayout) cardLayout.findViewById(R.id.frm_detail);
        cardPackView = cardLayout.findViewById(R.id.pack);
        cardDetailLayout.setVisibility(View.GONE);
        // Both header rows start hidden; handleBodyResult shows one only when the server returns
        // an item for it.
        cardLayout.setVisibility(View.GONE);

        balanceLayout = (LinearLayout) headerView.findViewById(R.id.balance);
        balanceCheckBox = (CheckBox) balanceLayout.findViewById(R.id.icon_right);
        balanceCheckBox.setTag("account");
        balanceNameView = (TextView) balanceLayout.findViewById(R.id.name);
        balanceTotalView = (TextView) balanceLayout.findViewById(R.id.total);
        balanceDetailLayout = (LinearLayout) balanceLayout.findViewById(R.id.frm_detail);
        balancePackView = balanceLayout.findViewById(R.id.pack);
        balanceDetailLayout.setVisibility(View.GONE);
        balanceLayout.setVisibility(View.GONE);

        View view = headerView.findViewById(R.id.v_line);
        view.setVisibility(View.GONE);

        return headerView;
    }

    private void updatePayButtonState() {
        // Overseas orders need both confirmed and protocolAdmit before either pay control is
        // enabled.
        if (JsonConverter.getInstance().parseBoolean(isOverseas)) {
            getRightTextButton().setEnabled(confirmed && protocolAdmit);
            payButton.setEnabled(confirmed && protocolAdmit);
        }
        // Presale deposit orders need both the agreement and a correct phone number; when both
        // rules apply this one runs last and decides, and when neither applies the enabled state
        // is left as it was.
        if (preSaleType == 0 && preSaleStatus == 1) {
            getRightTextButton().setEnabled(preSaleAgree && preSalePhoneCorrect);
            payButton.setEnabled((preSaleAgree && preSalePhoneCorrect) ? true : false);
        }
    }

    /**
     * Reselects the method matching paymentCode after a list load. Other codes select the first
     * row with that pay code; the instalment code matches only an available row and then
     * highlights by identifier, using the passed-in huaBeiPayment or one rebuilt from hb_num. With
     * no match, or paymentCode 0, no row is selected.
     */
    private void restoreSelection(PaymentListAdapter adapter, ArrayList<PaymentListAdapter.PaymentItem> list) {
        if (paymentCode != 0) {
            int count = list.size();
            boolean isSetSelected = false;
            for (int i = 0; i < count; i++) {
                SubmitOrderPayment payment = list.get(i).getPayment();
                // i indexes the adapter's own list, so it is the same index onItemClick computes
                // and can be stored in selectedIndex; rows without a payment are skipped.
                if (payment != null && paymentCode == payment.getPay_code() && paymentCode != PayCode.PAY_ALI_HUA_BEI.getValue()) {
                    adapter.setSelected(i);
                    isSetSelected = true;
                    selectedIndex = i;
                    selectedPayment = payment;
                    refreshPayButtons();
                    break;
                } else if (payment != null && paymentCode == payment.getPay_code() && paymentCode == PayCode.PAY_ALI_HUA_BEI.getValue()
                        && huaBeiPayment != null && payment.getIsAvailable() == 1) {
                    adapter.setSelected(-1);
                    adapter.setSelectedIdentifier(huaBeiPayment.getIdentifier(), false);
                    isSetSelected = true;
                    selectedPayment = huaBeiPayment;
                    // The price bar shows what getSelectedTotalAmount and getSelectedTotalFee
                    // return for the instalment payment instead of the plain order price.
                    updatePriceDisplay(huaBeiPayment.getSelectedTotalAmount(), huaBeiPayment.getSelectedTotalFee(), true);
                    refreshPayButtons();
                    break;
                } else if (payment != null && paymentCode == payment.getPay_code() && paymentCode == PayCode.PAY_ALI_HUA_BEI.getValue()
                        && huaBeiPayment == null && payment.getIsAvailable() == 1) {
                    // With no payment passed in, one is rebuilt from hb_num, which
                    // initData reads only in this case. If no HBinfo count equals hb_num,
                    // the rebuilt payment carries only the identifier and pay code.
                    huaBeiPayment = new SubmitOrderPayment();
                    huaBeiPayment.setSelectedIdentifier(hb_num);
                    huaBeiPayment.setPay_code(paymentCode);
                    adapter.setSelected(-1);
                    // Finds the option whose count equals hb_num, for example the option with
                    // count "3" when hb_num is "3", and copies its instalment figures onto the
                    // rebuilt payment.
                    for (int x = 0; x < payment.getHBinfo().size(); x++) {
                        HuaBeiInfo hbInfo = payment.getHBinfo().get(x);
                        if (payment.getHBinfo().get(x).getCount().equals(hb_num)) {
                            huaBeiPayment.setSelectedInstalments_percent(payment.getHBinfo().get(x).getInstalments_percent());
                            huaBeiPayment.setSelectedInstalment_amount(payment.getHBinfo().get(x).getInstalment_amount());
                            huaBeiPayment.setSelectedHb_percent(payment.getHBinfo().get(x).getHb_percent());
                            huaBeiPayment.setSelectedPeriodizationTotalFee(payment.getHBinfo().get(x).getTotalFee());
                            huaBeiPayment.setSelectedHb_num(hb_num);
                            huaBeiPayment.setSelectedPeriodizationTotalAmount(payment.getHBinfo().get(x).getTotalAmount());
                            adapter.setSelectedIdentifier(hb_num, false);
                            break;
                        }
                    }
                    isSetSelected = true;
                    selectedPayment = huaBeiPayment;
                    updatePriceDisplay(huaBeiPayment.getSelectedTotalAmount(), huaBeiPayment.getSelectedTotalFee(), true);
                    refreshPayButtons();
                    break;
                }
            }
            // Nothing matched, so any highlight left from a previous list is cleared.
            if (!isSetSelected) {
                adapter.setSelected(-1);
            }
        } else {
            adapter.setSelected(-1);
        }
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled first so no tick writes to views of a destroyed activity.
        cancelCountDown();
        Utils.releaseBitmapUtils(cacheHandle);
        cacheHandle = null;
        super.onDestroy();
    }

    protected Consignee getConsignee() {
        return consignee;
    }

    /**
     * paymentCode 0 hides both pay controls. Cash on delivery labels them "submit" and other
     * methods "pay", unless isPayHidden. The buttons are disabled when both consignee and
     * orderId are null, and otherwise follow the rules in updatePayButtonState.
     */
    protected void refreshPayButtons() {
        if (paymentCode == 0) {
            payBarLayout.setVisibility(View.GONE);
            getRightTextButton().setVisibility(View.GONE);
        } else if (PayCode.PAY_HUODAOFUKUAN.getValue() == paymentCode) {
            if (!isPayHidden) {
                payBarLayout.setVisibility(View.VISIBLE);
                getRightTextButton().setVisibility(View.VISIBLE);
                getRightTextButton().setText(getResources().getString(R.string.rtfn_submit_order_btn_text_submit));
                payButton.setText(getResources().getString(R.string.rtfn_submit_order_btn_text_submit));
            }
        } else {
            if (!isPayHidden) {
                payBarLayout.setVisibility(View.VISIBLE);
                getRightTextButton().setVisibility(View.VISIBLE);
                getRightTextButton().setText(getResources().getString(R.string.rtfn_submit_order_btn_text_pay));
                payButton.setText(getResources().getString(R.string.rtfn_submit_order_btn_text_pay));
            }
        }
        // updatePayButtonState changes the enabled state only for overseas or presale deposit
        // orders, so every other order keeps both buttons enabled here.
        if (consignee == null && orderId == null) {
            payButton.setEnabled(false);
            getRightTextButton().setEnabled(false);
        } else {
            payButton.setEnabled(true);
            getRightTextButton().setEnabled(true);
            updatePayButtonState();
        }
    }

    /**
     * Selection paths in this class end here: the payment goes back under "Payment" with order_id
     * and, if present, the consignee, as RESULT_OK.
     */
    public void finishWithPayment(SubmitOrderPayment payment, Consignee consignee) {
        Intent intent = new Intent();
        intent.putExtra("Payment", payment);
        intent.putExtra("order_id", orderId);
        if (consignee != null) {
            intent.putExtra("consignee", consignee);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header and maps to -1, which is ignored; with one header, position 3
        // maps to adapter index 2.
        int index = position - headerCount;
        if (index == -1) {
            return;
        }
        // Rows without a payment ignore taps.
        SubmitOrderPayment payment = payAdapter.getList().get(index).getPayment();
        if (payment == null) {
            return;
        }
        //click tracking
        Track _track = new Track(1);
        _track.setPage_id("23").setPage_col("6082").setCol_pos_content(payment.getPay_code() + "").setTrack_type("2");
        TrackUtils.onTrack(_track);
        // Rows with a non-empty desc ignore taps; nothing below runs for them.
        if (StringUtils.isEmpty(payment.getDesc())) {
            if (PayCode.PAY_HUODAOFUKUAN.getValue() == payment.getPay_code()) {
                // Cash on delivery that needs a town detours through the address dialog; one that
                // does not support offline payment ignores the tap.
                if (payment.getNeed_town() == 1) {
                    showOfflineDialog(payment);
                    return;
                } else if (0 == payment.getSupport_pay_offline()) {
                    return;
                }
            } else if (PayCode.PAY_ALI_HUA_BEI.getValue() == payment.getPay_code() && 0 == payment.getIsAvailable()) {
                // 花呗 is chosen through its instalment items
                return;
            } else if (PayCode.PAY_ALI_HUA_BEI.getValue() == payment.getPay_code() && 0 < payment.getIsAvailable()) {
                return;
            }
            // Leaving any instalment choice: its highlight is cleared and the price bar goes back
            // to the plain order price.
            payAdapter.setSelectedIdentifier("-1", false);
            updatePriceDisplay(null, null, false);
            // A payment with an alert asks for confirmation first, passing the earlier row and the
            // tapped row so the dialog can fall back or apply.
            if (!Utils.isEmpty(payment.getAlert())) {
                showChangeAlert(payment, selectedIndex, index);
            } else {
                selectedIndex = index;
                payAdapter.setSelected(index);
                selectedPayment = payment;
                paymentCode = payment.getPay_code();
                finishWithPayment(payment, consignee);
            }
        }
    }

    /**
     * toIndex receives the earlier selection and fromIndex the tapped row. The positive button
     * keeps the earlier row, the negative button applies the tapped payment, and the dialog cannot
     * be cancelled, so one of the two must be pressed.
     */
    public void showChangeAlert(final SubmitOrderPayment payment, final int toIndex, final int fromIndex) {

        new MaterialDialog.Builder(this).title(R.string.rtfn_alert).
                titleColorRes(R.color.rtfn_color_grey_696969).content(payment.getAlert()).
                showListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        // Restyles the dialog once shown: title at 18sp, content and both buttons
                        // at 16sp, sans-serif; showOfflineDialog repeats the same styling.
                        if (dialog instanceof MaterialDialog) {
                            final MaterialDialog alertDialog = (MaterialDialog) dialog;
                            alertDialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                            alertDialog.getTitleView().setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                            TextView contentView = alertDialog.getContentView();
                            if (contentView != null) {
                                contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                contentView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                            }
                            View positiveBtnView = alertDialog.getActionButton(DialogAction.POSITIVE);
                            if (positiveBtnView instanceof TextView) {
                                ((TextView) positiveBtnView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            }
                            View negativeBtnView = alertDialog.getActionButton(DialogAction.NEGATIVE);
                            if (negativeBtnView instanceof TextView) {
                                ((TextView) negativeBtnView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            }
                        }
                    }
                })
                .cancelable(false)
                .positiveText("暂不修改")
                .positiveColorRes(R.color.rtfn_color_grey_009688)
                .negativeText("确定")
                .negativeColorRes(R.color.rtfn_color_grey_009688)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        // no earlier selection to go back to
                        if (toIndex < 0) {
                            return;
                        }
                        SubmitOrderPayment p = payAdapter.getList().get(toIndex).getPayment();
                        payAdapter.setSelected(toIndex);
                        selectedPayment = p;
                        paymentCode = p.getPay_code();
                        finishWithPayment(p, consignee);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        payAdapter.setSelected(fromIndex);
                        selectedPayment = payment;
                        paymentCode = payment.getPay_code();
                        finishWithPayment(payment, consignee);
                    }
                }).show();
    }

    @Override
    public void onPresenterResult(BasePresenter.PresenterResult result) {
        super.onPresenterResult(result);
        // Only BodyHolder results are handled here; other result types go to the superclass alone.
        if (result instanceof PaymentListDataPresenter.BodyHolder) {
            handleBodyResult((PaymentListDataPresenter.BodyHolder) result);
        }
        // Runs for every result, success or failure, closing the loading dialog opened by
        // loadPaymentData or reloadPaymentData.
        ProgressDialogUtils.fadeOut();
    }

    private void handleBodyResult(PaymentListDataPresenter.BodyHolder result) {
        if (result.isSuccess()) {
            paymentBean = result.getSubmitOrderPayment();
            if (paymentBean != null) {
                /////////////  倒计时处理开始 ////////////////////
                if (showCountdown && paymentBean.getPayBar() != null) {
                    PayBar payBar = paymentBean.getPayBar();
                    if (payBar.pay_limit > 0) {
                        remainingLabel.setText(payBar.pay_limit_content);
                        payLimit = payBar.pay_limit;
                        // formatCountdown must run before startCountDown because it sets
                        // tickInterval: pay_limit 1800000 shows 30 minutes 0 seconds and sets
                        // ticks to 1000 ms.
                        remainingTimeView.setText(formatCountdown(payLimit));
                        startCountDown(tickInterval);
                    }
                }
                /////////////倒计时处理结束//////////////////////
                cardQuanList = paymentBean.getCardQuanList();
                // A null list hides both rows. Items of type 1 fill the card row and any other
                // type fills the balance row; when several items map to one row, the last one
                // wins.
                if (cardQuanList != null) {
                    for (PaymentListcardQuan item : cardQuanList) {
                        if (item.getType() == 1) {
                            cardLayout.setVisibility(View.VISIBLE);
                            cardNameView.setText(item.getName());
                            value_used = item.getValue_used();
                            Spanned desc = Html.fromHtml(String.format(getString(R.string.rtfn_balance_total), item.getValue_used()));
                            cardTotalView.setText(desc);
                            // The checkbox is reset to unchecked and checked again only for
                            // selected items, so a reload never keeps a stale tick.
                            cardCheckBox.setChecked(false);
                            cardCheckBox.setVisibility(View.VISIBLE);
                            cardPackView.setVisibility(View.VISIBLE);
                            if (item.getSelected() == 1) {
                                cardCheckBox.setChecked(true);
                                // A selected card shows the amount it consumes as a minus amount
                                // instead of its plain total.
                                String strconsumed = Utils.formatMinusAmount(this, value_used, false, false);
                                Spanned html = Html.fromHtml(String.format(
                                        getString(R.string.rtfn_shop_card_consumed), strconsumed)
                                );
                                cardTotalView.setText(html);
                                cardCheckBox.setVisibility(View.VISIBLE);
                                cardPackView.setVisibility(View.VISIBLE);
                            }

                            // value_used must parse as a number; zero or a negative value hides
                            // the checkbox and pack so the card cannot be toggled.
                            if (!(Double.parseDouble(value_used) > 0)) {
                                cardCheckBox.setVisibility(View.GONE);
                                cardPackView.setVisibility(View.GONE);
                            }
                        } else {
                            balanceLayout.setVisibility(View.VISIBLE);
                            balanceNameView.setText(item.getName());
                            balanceValueUsed = item.getValue_used();
                            Spanned desc = Html.fromHtml(String.format(getString(R.string.rtfn_balance_total),
                                    balanceValueUsed)
                            );
                            balanceTotalView.setText(desc);
                            balanceCheckBox.setChecked(false);
                            balanceCheckBox.setVisibility(View.VISIBLE);
                            balancePackView.setVisibility(View.VISIBLE);
                            if (item.getSelected() == 1) {
                                balanceCheckBox.setChecked(true);
                                Spanned html = Html.fromHtml(String.format(
                                        getString(R.string.rtfn_select_balance_total), balanceValueUsed)
                                );
                                balanceTotalView.setText(html);
                                balanceCheckBox.setVisibility(View.VISIBLE);
                                balancePackView.setVisibility(View.VISIBLE);
                            }
                            // Same rule for the balance: zero or less hides its checkbox and pack.
                            if (!(Double.parseDouble(balanceValueUsed) > 0)) {
                                balanceCheckBox.setVisibility(View.GONE);
                                balancePackView.setVisibility(View.GONE);
                            }
                        }
                    }
                    // Click listeners are attached only when a card or balance list arrived.
                    cardCheckBox.setOnClickListener(this);
                    balanceCheckBox.setOnClickListener(this);
                } else {
                    cardLayout.setVisibility(View.GONE);
                    balanceLayout.setVisibility(View.GONE);
                }

                ArrayList<SubmitOrderPayment> list = buildPaymentList(paymentBean);
                // A null method list keeps the previous contents; otherwise paymentList, the list
                // the adapter got in initView, is refilled in place.
                if (list != null) {
                    paymentList.clear();
                    paymentList.addAll(list);
                }
                // An empty total_price falls back to the cart_total passed in the Intent.
                if (StringUtils.isEmpty(paymentBean.getTotal_price())) {
                    Utils.buildPriceSpanSized(priceView, cartTotal, 4, false);
                } else {
                    Utils.buildPriceSpanSized(priceView, paymentBean.getTotal_price(), 4, false);
                }
                payAdapter.setList(paymentList);
                payAdapter.notifyDataSetChanged();
                // Must run after the adapter holds the new list, because it indexes into
                // payAdapter.getList().
                restoreSelection(payAdapter, payAdapter.getList());
            }
        } else {
            // Two error codes open dedicated dialogs, the second also receiving orderId; any other
            // error is shown as a short toast with the server's description.
            if (result.getErrorCode() == 9000) {
                showKickoutDialog(result.getErrorDesc());
            } else if (result.getErrorCode() == 90001) {
                showPaymentTimeoutDialog(result.getErrorDesc(), orderId);
            } else {
                Toast.makeText(this, result.getErrorDesc(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Commands must go in this order: model state, then request parameters, then load. With no
     * orderId the model runs in SUBMIT state, otherwise in CHANGE state, and fresh params are
     * built, including realPayAmount.
     */
    private void loadPaymentData() {
        ProgressDialogUtils.showLoading(this);
        if (StringUtils.isEmpty(orderId)) {
            presenter.execute(BasePresenter.Command.SET_MODEL_STATE, PaymentListDataModel.State.SUBMIT.ordinal());
        } else {
            presenter.execute(BasePresenter.Command.SET_MODEL_STATE, PaymentListDataModel.State.CHANGE.ordinal());
        }
        PaymentListDataModel.PaymentParams params = new PaymentListDataModel.PaymentParams();
        params.setIsOverseas(isOverseas);
        params.setConsignee(consignee);
        params.setIsSeperate(isSeparate);
        params.setOrderId(orderId);
        params.setGroupSeq(groupSeq);
        params.setRealPayAmount(realPayAmount);
        params.setStore_id(storeId);
        presenter.execute(BasePresenter.Command.SET_REQUEST_DATA, params);
        presenter.execute(BasePresenter.Command.LOAD_DATA, false);
    }

    /**
     * Same sequence as loadPaymentData but with caller-supplied params; the order fields are
     * overwritten here while realPayAmount is left as the caller set it.
     */
    protected void reloadPaymentData(PaymentListDataModel.PaymentParams params) {
        ProgressDialogUtils.showLoading(this);
        if (StringUtils.isEmpty(orderId)) {
            presenter.execute(BasePresenter.Command.SET_MODEL_STATE, PaymentListDataModel.State.SUBMIT.ordinal());
        } else {
            presenter.execute(BasePresenter.Command.SET_MODEL_STATE, PaymentListDataModel.State.CHANGE.ordinal());
        }
        params.setIsOverseas(isOverseas);
        params.setConsignee(consignee);
        params.setIsSeperate(isSeparate);
        params.setOrderId(orderId);
        params.setGroupSeq(groupSeq);
        params.setStore_id(storeId);
        presenter.execute(BasePresenter.Command.SET_REQUEST_DATA, params);
        presenter.execute(BasePresenter.Command.LOAD_DATA, false);
    }

    /**
     * Prefixes each logo in place with getLogoUrlBase, so base "B" and logo "x.png" become
     * "Bx.png"; returns null for a null response or a null method list.
     */
    private ArrayList<SubmitOrderPayment> buildPaymentList(SubmitOrderPaymentBean response) {
        ArrayList<SubmitOrderPayment> list = null;
        if (response != null) {
            list = response.getPaymentList();
            if (null != list) {
                for (SubmitOrderPayment p : list) {
                    p.setLogo(String.format("%s%s", response.getLogoUrlBase(), p.getLogo()));
                }
            }
        }
        return list;
    }

    /**
     * The positive button opens the address editor with the consignee, the payment and needTown,
     * and its result comes back in onActivityResult under REQUEST_ADDRESS_EDIT; the negative
     * button only closes, so another method can be picked.
     */
    private void showOfflineDialog(final SubmitOrderPayment payment) {
        new MaterialDialog.Builder(this).title(R.string.rtfn_alert).
                titleColorRes(R.color.rtfn_color_grey_696969).content(R.string.rtfn_offline_pay_not_all_support_tip).
                showListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        if (dialog instanceof MaterialDialog) {
                            final MaterialDialog alertDialog = (MaterialDialog) dialog;
                            alertDialog.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                            alertDialog.getTitleView().setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                            TextView contentView = alertDialog.getContentView();
                            if (contentView != null) {
                                contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                contentView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                            }
                            View positiveBtnView = alertDialog.getActionButton(DialogAction.POSITIVE);
                            if (positiveBtnView instanceof TextView) {
                                ((TextView) positiveBtnView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            }
                            View negativeBtnView = alertDialog.getActionButton(DialogAction.NEGATIVE);
                            if (negativeBtnView instanceof TextView) {
                                ((TextView) negativeBtnView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            }
                        }
                    }
                })
                .cancelable(false)
                .positiveText("完善地址")
                .positiveColorRes(R.color.rtfn_color_grey_009688)
                .negativeText("重选支付方式")
                .negativeColorRes(R.color.rtfn_color_grey_009688)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        Intent intent = new Intent(PayListActivity.this, AddressEditActivity.class);
                        intent.putExtra("fromWhere", AddressBookBaseActivity.FromWhere.SUBMIT_ORDER);
                        intent.putExtra("consignee", consignee);
                        intent.putExtra("payment", payment);
                        intent.putExtra("needTown", payment.getNeed_town() == 1);
                        startActivityForResult(intent, REQUEST_ADDRESS_EDIT);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results from the address editor are handled; the editor is expected to
        // return a data Intent with them.
        if (resultCode == RESULT_OK && requestCode == REQUEST_ADDRESS_EDIT) {
            int offline = data.getIntExtra("offline", 0);
            // offline equal to 1 finishes with the editor's payment and consignee; anything else
            // stores the new consignee and reloads the methods for it.
            if (offline == DEFAULT_PAY_MODE) {
                finishWithPayment(
                        (SubmitOrderPayment) data.getSerializableExtra("payment"),
                        (Consignee) data.getSerializableExtra("consignee")
                );
            } else {
                consignee = (Consignee) data.getSerializableExtra("consignee");
                refreshPayButtons();
                loadPaymentData();
            }
        }
    }

    /**
     * With isVisible the fee text is shown and priceView gets singledPrice under the instalment
     * label; without it the fee is hidden and the price returns to cartTotal, labelled by the same
     * presale rule initView uses.
     */
    public void updatePriceDisplay(String singledPrice, String fee, boolean isVisible) {
        //手续费   含手续费
        if (isVisible) {
            feeView.setVisibility(View.VISIBLE);
            feeView.setText(fee);
            //单期价格
            Utils.buildPriceSpanSized(priceView, singledPrice, 4, false);
            //总金额 label
            totalPriceLabel.setText(R.string.rtfn_paylist_price_desc);
        } else {
            feeView.setVisibility(View.GONE);
            //恢复原始商品价格
            Utils.buildPriceSpanSized(priceView, cartTotal, 4, false);
            totalPriceLabel.setText(preSaleStatus == 1 && preSaleType == 0
                    ? R.string.rtfn_order_detail_order_price_presale : R.string.rtfn_order_detail_order_price);
        }

    }


    /**
     * Any running timer is cancelled first so only one timer updates the view; the new one runs
     * payLimit ms, ticking every ticker ms.
     */
    private void startCountDown(Long ticker) {
        cancelCountDown();
        countDownTimer = new CountDownTimer(payLimit, ticker) {

            @Override
            public void onTick(long millisUntilFinished) {
                payLimit = millisUntilFinished;
                // warn holds the interval from before formatCountdown may lower it; when it drops,
                // for example from 1800000 to 30000 once 88200000 ms or less remain, the timer
                // restarts from payLimit with the shorter interval.
                Long warn = tickInterval;
                remainingTimeView.setText(formatCountdown(payLimit));
                if (warn > tickInterval) startCountDown(tickInterval);
            }

            @Override
            public void onFinish() {
                // Shows zero seconds; formatCountdown(0) also sets tickInterval to 1000.
                mIsFinished = true;
                remainingTimeView.setText(formatCountdown(0L));
            }

        };
        countDownTimer.start();
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private String formatCountdown(Long countdown) {
        // More than 88200000 ms (24.5 hours) ticks every 30 minutes, more than 3630000 ms up to
        // that ticks every 30 s, and 3630000 ms or less ticks every second, since the last two
        // assignments both pick 1000.
        tickInterval = countdown > 88200000 ? oneMinuteMs * 30 : tickInterval;
        tickInterval = (countdown > 3630000 && countdown <= 88200000) ? 30000 : tickInterval;
        tickInterval = (countdown > 62000 && countdown <= 3630000) ? oneSecondMs * 1 : tickInterval;
        tickInterval = countdown <= 62000 ? oneSecondMs * 1 : tickInterval;
        String format = "";
        // 90061000 ms gives days 1 and hours 25 - 24 = 1. Exactly 86400000 falls to the next
        // branch and shows 24 hours 0 minutes.
        if (countdown > oneDayMs) {
            int days = (int) (countdown / oneDayMs);
            int hours = (int) (countdown / oneHourMs) - days * 24;
            format = days + getString(R.string.rtfn_home_countdown_day) + hours + getString(R.string.rtfn_home_countdown_hour);
        } else if (countdown > oneHourMs && countdown <= oneDayMs) {
            // 5400000 ms gives hours 1 and minutes 90 - 60 = 30.
            int hours = (int) (countdown / oneHourMs);
            int minutes = (int) (countdown / oneMinuteMs) - hours * 60;
            format = hours + getString(R.string.rtfn_home_countdown_hour) + minutes + getString(R.string.rtfn_home_countdown_minute);
        } else if (countdown > oneMinuteMs && countdown <= oneHourMs) {
            // 125000 ms gives minutes 2 and seconds 125 - 120 = 5.
            int minutes = (int) (countdown / oneMinuteMs);
            int seconds = (int) (countdown / oneSecondMs) - minutes * 60;
            format = minutes + getString(R.string.rtfn_home_countdown_minute) + seconds + getString(R.string.rtfn_home_countdown_second);
        } else if (countdown <= oneMinuteMs) {
            // One minute or less shows whole seconds only, truncated: 59999 shows 59 and 60000
            // shows 60.
            format = (int) (countdown / oneSecondMs) + getString(R.string.rtfn_home_countdown_second);
        }
        return format;
    }
}
