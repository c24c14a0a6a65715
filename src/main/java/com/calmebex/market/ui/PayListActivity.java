/*
 * Lets the user pick a payment method for an order and hands the choice back to the caller as an
 * activity result. It reads order and checkout flags from the intent, then asks
 * PaymentListPresenter to load the method list. The presenter's answer arrives in
 * handleCreateResult, which fills the list, preselects the method given as paymentCode and hides
 * the loading dialog. Tapping a usable method finishes the activity at once with the Payment and
 * order_id extras.
 */
package com.calmebex.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.StringUtils;

import com.calmebex.market.R;
import com.calmebex.market.adapter.PaymentListAdapter;
import com.calmebex.market.order.mvp.view.OrderPresenterView;
import com.calmebex.market.order.bean.Consignee;
import com.calmebex.market.order.bean.SubmitOrderPayment;
import com.calmebex.market.order.bean.SubmitOrderPaymentBean;
import com.calmebex.market.order.model.PaymentListDataModel;
import com.calmebex.market.order.presenter.BasePresenter;
import com.calmebex.market.order.presenter.PaymentListPresenter;
import com.calmebex.market.track.olds.TrackObject;
import com.calmebex.market.track.olds.TrackUtils;
import com.calmebex.market.unused.helper.AccountHelper;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.ViewSetupUtils;
import com.wellavia.util.FlagParser;
import com.wellavia.datamodel.valuebean.type.order.PayCode;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

public abstract class PayListActivity extends PaymentBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OrderPresenterView {

    private ArrayList<SubmitOrderPayment> payments = new ArrayList<>();
    protected SubmitOrderPayment selectedPayment;
    private ListView payListView;
    protected PaymentListAdapter paymentAdapter;
    private Consignee consignee;
    private int isOverseas;
    private int isSeparate;
    private View payNowLayout;
    private TextView payButton;
    protected String orderId;
    private boolean confirmed;
    private boolean protocolAdmitted;
    /**
     * Pay code to preselect; 0 means none, which also hides the pay bar and right button in
     * updatePayButton, and onItemClick overwrites it with the tapped code.
     */
    private int paymentCode;

    private PaymentListPresenter presenter = new PaymentListPresenter(this);

    /**
     * Obtained in onCreate, handed to PaymentListAdapter and released in onDestroy.
     */
    private BitmapUtils requestTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageId = "23";
        setContentView(R.layout.activity_pay_list);
        ViewSetupUtils.setupRoot((ViewGroup) findViewById(R.id.root), this);
        requestTracker = Utils.obtainLoader(this, PayListActivity.class.getName());
        // The extras must be read first: initView and updatePayButton use isOverseas, confirmed,
        // protocolAdmitted and paymentCode, and loadPaymentList uses the order id and consignee.
        readIntentExtras();
        setupRightButton();
        initView();
        // updatePayButton needs payNowLayout and payButton, which initView binds.
        updatePayButton();
        loadPaymentList();
        TrackObject track = new TrackObject();
        track.setEventID("30");
        TrackUtils.trackOnCreate(track);

    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackUtils.trackOnResume("30");
    }


    @Override
    public void onPause() {
        super.onPause();
        TrackUtils.trackOnPause("30");
    }

    private void readIntentExtras() {

        isOverseas = getIntent().getIntExtra("isOverseas", 0);
        isSeparate = getIntent().getIntExtra("isSeperate", 0);
        paymentCode = getIntent().getIntExtra("paymentCode", 0);
        consignee = (Consignee) getIntent().getSerializableExtra("consignee");
        orderId = getIntent().getStringExtra("order_id");
        confirmed = getIntent().getBooleanExtra("confirmed", false);
        protocolAdmitted = getIntent().getBooleanExtra("protocolAdmit", false);
    }

    private void setupRightButton() {
        setTitle(R.string.select_payment);
        getRedLine().setBackgroundColor(getResources().getColor(R.color.color_grey_d5d5d5));
        getRightButton().setText(getResources().getString(R.string.submit_order_btn_text_pay));
        getRightButton().getTextView().setTextColor(getResources().getColorStateList(R.color.color_state_list));
        getRightButton().setOnClickListener(this);
    }

    protected void initView() {
        payNowLayout = findViewById(R.id.pay_now_layout);
        payListView = (ListView) findViewById(R.id.pay_listview);
        payListView.setOnItemClickListener(this);
        paymentAdapter = new PaymentListAdapter(this, requestTracker, payments);
        payListView.setAdapter(paymentAdapter);

        payButton = (TextView) findViewById(R.id.pay);
        payButton.setOnClickListener(this);

        String orderTotalMoney = getIntent().getStringExtra("cart_total");
        TextView price = (TextView) findViewById(R.id.price);
        // The cart_total extra is shown as given after a fixed prefix character; when it is
        // missing the text ends in "null".
        price.setText("\uffe5" + orderTotalMoney);
        updatePayButtonState();
    }

    private void updatePayButtonState() {
        // Only overseas orders gate the buttons, enabling them just when confirmed and
        // protocolAdmit were both true; for other orders the enabled state is not touched.
        if (FlagParser.isTrue(isOverseas)) {
            getRightButton().setEnabled(confirmed && protocolAdmitted);
            payButton.setEnabled(confirmed && protocolAdmitted);
        }
    }

    private void selectPaymentCode(PaymentListAdapter mAdapter, ArrayList<PaymentListAdapter.PaymentListItem> items) {
        // With a code of 0 the list shows nothing selected; otherwise the first item whose payment
        // has that pay code is selected and becomes selectedPayment, and if none matches, the
        // selection and selectedPayment stay as they were.
        if (paymentCode == 0) {
            mAdapter.setSelected(-1);
        } else {
            int len = items.size();
            for (int i = 0; i < len; i++) {
                SubmitOrderPayment payingListItem = items.get(i).getPayment();
                if (payingListItem != null && paymentCode == payingListItem.getPay_code()) {
                    mAdapter.setSelected(i);
                    selectedPayment = payingListItem;
                    updatePayButton();
                    break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy and nulled so the activity no longer holds it.
        Utils.releaseLoader(requestTracker);
        requestTracker = null;

        super.onDestroy();
    }


    protected void updatePayButton() {
        // Example: paymentCode 0 hides the pay bar and right button; the cash-on-delivery code
        // shows both with the submit text; any other code shows both with the pay text.
        if (paymentCode == 0) {
            payNowLayout.setVisibility(View.GONE);
            getRightButton().setVisibility(View.GONE);
        } else {
            if (PayCode.PAY_HUODAOFUKUAN.getValue() == paymentCode) {
                payNowLayout.setVisibility(View.VISIBLE);
                getRightButton().setVisibility(View.VISIBLE);
                getRightButton().setText(getResources().getString(R.string.submit_order_btn_text_submit));
                payButton.setText(getResources().getString(R.string.submit_order_btn_text_submit));

            } else {
                payNowLayout.setVisibility(View.VISIBLE);
                getRightButton().setVisibility(View.VISIBLE);
                getRightButton().setText(getResources().getString(R.string.submit_order_btn_text_pay));
                payButton.setText(getResources().getString(R.string.submit_order_btn_text_pay));
            }
        }
    }

    protected void returnPaymentResult(SubmitOrderPayment payment) {
        Intent ret = new Intent();
        // OrderListActivityExt.onActivityResult reads these extras under REQUEST_PAYMENT, and it
        // acts on them only with RESULT_OK.
        ret.putExtra("Payment", payment);
        ret.putExtra("order_id", orderId);
        setResult(RESULT_OK, ret);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        SubmitOrderPayment payment = ((PaymentListAdapter.PaymentListItem) paymentAdapter.getList().get(position)).getPayment();

        // A tap is ignored when the item has no payment, or when it is cash on delivery and
        // getSupport_pay_offline() is 0; cash on delivery with 1 is accepted and the activity
        // finishes with it at once.
        if ((payment != null) && (!((PayCode.PAY_HUODAOFUKUAN.getValue() == payment.getPay_code()) && (payment.getSupport_pay_offline() == 0)))) {
            paymentAdapter.setSelected(position);
            selectedPayment = payment;
            paymentCode = payment.getPay_code();
            returnPaymentResult(payment);
        }
    }


    @Override
    public void handleCreateResult(BasePresenter.PresenterResult result) {
        super.handleCreateResult(result);

        if (result instanceof PaymentListPresenter.PaymentLoadResult) {
            handleLoadResult((PaymentListPresenter.PaymentLoadResult) result);
        }

        // The loading dialog is hidden after every presenter result, whether or not it is a load
        // result.
        AccountHelper.hideLoading(this);
    }

    private void handleLoadResult(PaymentListPresenter.PaymentLoadResult result) {
        if (result.isSuccess()) {
            SubmitOrderPaymentBean data = result.getPaymentBean();
            if (data != null) {
                ArrayList<SubmitOrderPayment> paymentList = buildPaymentList(data);
                if (paymentList != null) {
                    // New methods are appended to the list the adapter was built with; the adapter
                    // is then pointed at it and refreshed before preselection, so
                    // selectPaymentCode sees the loaded items.
                    payments.addAll(paymentList);
                }
                paymentAdapter.setList(payments);
                paymentAdapter.notifyDataSetChanged();
                selectPaymentCode(paymentAdapter, paymentAdapter.getList());
            }
        } else {
            // Error code 9000 goes to the inherited handleOrderStateError; any other failure only
            // shows its description in a short toast.
            if (result.getErrorCode() == 9000) {
                handleOrderStateError();
            } else {
                Toast.makeText(PayListActivity.this, result.getErrorDesc(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void loadPaymentList() {
        AccountHelper.showLoading(this);
        // The model state depends only on whether an order id was passed: an empty one selects
        // SUBMIT, any other CHANGE, and it is sent as the enum's ordinal.
        if (StringUtils.isEmpty(orderId)) {
            presenter.sendCommand(BasePresenter.Command.SET_MODEL_STATE, PaymentListDataModel.State.SUBMIT.ordinal());
        } else {
            presenter.sendCommand(BasePresenter.Command.SET_MODEL_STATE, PaymentListDataModel.State.CHANGE.ordinal());
        }

        PaymentListDataModel.RequestParams requestData = new PaymentListDataModel.RequestParams();
        requestData.setIsOverseas(isOverseas);
        requestData.setConsignee(consignee);
        requestData.setIsSeperate(isSeparate);
        requestData.setOrderId(orderId);

        presenter.sendCommand(BasePresenter.Command.SET_REQUEST_DATA, requestData);
        presenter.sendCommand(BasePresenter.Command.LOAD_DATA, false);

    }

    private ArrayList<SubmitOrderPayment> buildPaymentList(SubmitOrderPaymentBean data) {
        ArrayList<SubmitOrderPayment> paymentList = null;
        if (data != null) {
            paymentList = data.getPaymentList();
            if (paymentList != null) {
                for (SubmitOrderPayment submitOrderPayment : paymentList) {
                    // "%s%s" joins base and logo with nothing between, e.g. base "b/" and logo
                    // "x.png" give "b/x.png"; the payment objects are changed in place.
                    submitOrderPayment.setLogo(String.format("%s%s", data.getLogoUrlBase(), submitOrderPayment.getLogo()));
                }
            }
        }
        // Returns null when data or its list is null, and handleLoadResult checks for that before
        // appending.
        return paymentList;
    }
}
