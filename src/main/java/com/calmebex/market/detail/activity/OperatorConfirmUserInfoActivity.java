/*
 * Collects a buyer's name and ID card number for a carrier contract purchase, checks them, and
 * submits a contract order. launch packs the contract details into Intent extras, and
 * readIntentExtras reads them back. initViews binds the views, caps the length of both inputs and
 * applies the initial agreement state. initListeners fills in the summary text. A tap on the next
 * button runs onNextClick, which checks the name, then the card, then the agreement, before
 * submitContract calls OrderApi and opens SubmitOrderActivity on success. setProtocolChecked keeps
 * protocolChecked, protocolAgreed and the next button's enabled state in step.
 */
package com.calmebex.market.detail.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.account.api.OrderApi;
import com.calmebex.market.base.ApiResponse;
import com.calmebex.market.base.FNBaseActivity;
import com.calmebex.market.common.callback.RequestCallback;
import com.calmebex.market.detail.bean.detail.ChildComb;
import com.calmebex.market.html5.activity.AppWebActivity;
import com.calmebex.market.order.activity.SubmitOrderActivity;
import com.calmebex.market.track.Track;
import com.calmebex.market.track.TrackUtils;
import com.calmebex.market.utils.ToastUtils;
import com.calmebex.market.utils.Utils;
import com.calmebex.market.utils.progress.ProgressDialogUtils;
import com.calmebex.market.view.ClearEditText;
import com.calmebex.market.view.FNNavigationBar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OperatorConfirmUserInfoActivity extends FNBaseActivity implements View.OnClickListener {

    /**
     * Caps applied by the text watchers in initViews. 18 is the length of the longer ID form that
     * isCardValid accepts.
     */
    private int nameMaxLength = 5;
    private int cardMaxLength = 18;
    private TextView consumerTextView;
    private String explain;
    private String contractId;
    private String contractSetId;
    private String contractPhoneNo;
    private String carrierOperator;
    private String purchaseMethod;
    private String contract;
    private String cpcontract_type;//合约类型
    private String h5_url;//协议H5 地址
    private int type;
    private ChildComb mainComb;//主机
    private ChildComb childComb;//副机
    private int qty;//购买数量
    private TextView contractPeriodView;
    private String monthly_fee;
    private String setDuration;
    private String fromType;

    private ClearEditText nameInput;
    private ClearEditText cardInput;

    private ImageView agreeProtocolImage;//同意协议
    private TextView showProtocolView;//协议
    private TextView goAccountingView;//下一步
    /**
     * Starts true, so the first setProtocolChecked call in initViews shows the checked image and
     * enables the next button.
     */
    private boolean protocolChecked = true;//是否勾选协议
    private TextView purchaseMethodView;//购卡方式
    private TextView amountView;//应付款
    private TextView userPhoneView;//手机号

    /**
     * These three values are sent unchanged as extras to SubmitOrderActivity after a successful
     * submit.
     */
    public static String actId = "7";
    public static int isSeperate = 4;
    public static int isOverseas = 0;

    /**
     * Every extra key written here must match the key readIntentExtras reads. mainComb and
     * childComb travel as parcelables and come back through getParcelableExtra.
     */
    public static void launch(Activity activity, String explain, String contractId, String contractSetId,
                              String contractPhoneNo, String carrierOperator, String purchaseMethod,
                              String contract, String cpcontract_type, String h5_url, int type, int qty,
                              String fromType, ChildComb mainComb, ChildComb childComb, String setDuration, String monthly_fee) {

        Intent intent = new Intent(activity, OperatorConfirmUserInfoActivity.class);
        intent.putExtra("contract_id", contractId);
        intent.putExtra("contract_set_id", contractSetId);
        intent.putExtra("contract_phone_no", contractPhoneNo);
        intent.putExtra("carrieroperator", carrierOperator);
        intent.putExtra("explain", explain);
        intent.putExtra("purchase_method", purchaseMethod);
        intent.putExtra("contract", contract);
        intent.putExtra("cpcontract_type", cpcontract_type);
        intent.putExtra("h5_url", h5_url);
        intent.putExtra("type", type);
        intent.putExtra("qty", qty);
        intent.putExtra("from_type", fromType);
        intent.putExtra("mainComb", mainComb);
        intent.putExtra("childComb", childComb);
        intent.putExtra("set_duration", setDuration);
        intent.putExtra("monthly_fee", monthly_fee);
        activity.startActivity(intent);

    }

    @Override
    public void setupNavigationBar(FNNavigationBar navigationBar) {
        super.setupNavigationBar(navigationBar);
        showNavigationBar();
        navigationBar.setTitle(R.string.rtfn_opt_confirmation_consumer_title);
        navigationBar.getTitleView().setTextColor(getResources().getColor(R.color.rtfn_text_click_black_gray));
    }

    @Override
    protected int getLayoutId() {
        Intent intent = getIntent();
        return R.layout.rtfn_activity_mobile_operator_confirmation_customer;
    }

    /**
     * Any missing string extra is read as null. Missing ints fall back to type 0 and qty 1, so a
     * caller that omits qty orders a single item.
     */
    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        Intent intent = getIntent();
        if (intent != null) {
            explain = intent.getStringExtra("explain");
            contractId = intent.getStringExtra("contract_id");
            contractSetId = intent.getStringExtra("contract_set_id");
            contractPhoneNo = intent.getStringExtra("contract_phone_no");
            carrierOperator = intent.getStringExtra("carrieroperator");
            purchaseMethod = intent.getStringExtra("purchase_method");
            contract = intent.getStringExtra("contract");
            cpcontract_type = intent.getStringExtra("cpcontract_type");
            h5_url = intent.getStringExtra("h5_url");
            type = intent.getIntExtra("type", 0);
            qty = intent.getIntExtra("qty", 1);
            fromType = intent.getStringExtra("from_type");
            mainComb = intent.getParcelableExtra("mainComb");
            childComb = intent.getParcelableExtra("childComb");
            setDuration = intent.getStringExtra("set_duration");
            monthly_fee = intent.getStringExtra("monthly_fee");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        consumerTextView = (TextView) findViewById(R.id.tv_change_red);

        nameInput = (ClearEditText) findViewById(R.id.username);
        cardInput = (ClearEditText) findViewById(R.id.user_card);

        agreeProtocolImage = (ImageView) findViewById(R.id.iv_agree_protocol);
        showProtocolView = (TextView) findViewById(R.id.tv_show_protocol);
        goAccountingView = (TextView) findViewById(R.id.tv_go_accounting);
        purchaseMethodView = (TextView) findViewById(R.id.tv_purchase_method);
        amountView = (TextView) findViewById(R.id.tv_amounts);
        userPhoneView = (TextView) findViewById(R.id.tv_user_phone);
        contractPeriodView = (TextView) findViewById(R.id.tv_contract_period);

        agreeProtocolImage.setOnClickListener(this);
        showProtocolView.setOnClickListener(this);
        goAccountingView.setOnClickListener(this);

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Runs on every edit. If the text is longer than nameMaxLength, it is cut back to the
            // first 5 characters. The setText call fires this watcher again, but the length is
            // then 5, so no further cut happens.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable editable = nameInput.getText();
                int len = editable.length();

                if (len > nameMaxLength) {
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String text = editable.toString();
                    String newStr = text.substring(0, nameMaxLength);
                    nameInput.setText(newStr);
                    editable = nameInput.getText();

                    int newLen = editable.length();
                    // The cursor can sit past the shortened text. For example, pasting 7
                    // characters leaves the cursor at 7, so it is pulled back to 5, because
                    // setting a selection beyond the text length would be out of range.
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    Selection.setSelection(editable, selEndIndex);
                }

            }
        });

        cardInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                /** 得到输入框中的内容*/
                Editable editable = cardInput.getText();
                // 获得文本框中字的长度
                int len = editable.length();

                // Same truncation as the name field, with the card cap. Pasting 20 characters
                // keeps the first 18, and a cursor at 20 is moved to 18.
                if (len > cardMaxLength) {
                    // 获得当前输入框的选中光标的位置
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    // 截断超过文字长度输入的文字
                    String text = editable.toString();
                    String newStr = text.substring(0, cardMaxLength);
                    cardInput.setText(newStr);
                    editable = cardInput.getText();

                    int newLen = editable.length();
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }

                    Selection.setSelection(editable, selEndIndex);
                }

            }
        });
        // Must run after the views are bound, because it sets the agreement image and the next
        // button state. With the initial true value, no toast is shown.
        setProtocolChecked(protocolChecked);
    }


    @Override
    protected void initListeners() {
        super.initListeners();
        // This method fills the summary text rather than adding listeners. mainComb must be
        // non-null, or getSm_price fails. A null carrier, method or contract string is printed as
        // the text "null" by the string concatenation.
        consumerTextView.setText(Html.fromHtml(getString(R.string.rtfn_opt_confirmation_consumer_text)));
        purchaseMethodView.setText(carrierOperator + "一" + purchaseMethod + "一" + contract);
        // The period string takes three format arguments in order: contract type, duration, and
        // the monthly fee with the per-month unit appended.
        contractPeriodView.setText(Html.fromHtml(String.format(getString(R.string.rtfn_opt_contract_period)
                , cpcontract_type
                , "" + setDuration
                , monthly_fee + "元/月")));
        userPhoneView.setText(contractPhoneNo);
        Utils.setPriceTextDefault(amountView, mainComb.getSm_price() + "", 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the agreement image, the protocol link and the next button are registered in
        // initViews, so only these three ids reach here.
        switch (id) {
            case R.id.iv_agree_protocol://是否勾选协议
                toggleProtocol();
                break;
            case R.id.tv_show_protocol://打开H5协议页
                openProtocol();
                break;
            case R.id.tv_go_accounting://进行下一步操作
                onNextClick();
                break;
            default:
                break;
        }
    }

    //打开H5协议页
    private void openProtocol() {
        // Opens the agreement page at the URL passed in the h5_url extra.
        AppWebActivity.startWithContent(this, h5_url);

    }

    //进行下一步操作
    private void onNextClick() {

        // Checks run in a fixed order: empty name, invalid name, empty card, invalid card,
        // agreement not ticked. Only the first failure produces a toast. Each name or card failure
        // also sends a tracking event, through trackClick, when the agreement is ticked.
        if (nameInput.getText().length() <= 0) {//验证姓名是否填写
            ToastUtils.showShortToastRes(R.string.rtfn_opt_write_right_name);
            trackClick(protocolAgreed);
        } else if (nameInput.getText().length() > 0 && isNameValid()) {//验证姓名是否有效
            nameValid = true;
            if (cardInput.getText().length() <= 0) {//验证身份证号是否填写
                ToastUtils.showShortToastRes(R.string.rtfn_opt_write_right_card);
                trackClick(protocolAgreed);
            } else if (cardInput.getText().length() > 0 && isCardValid()) {//验证身份证号是否有效
                cardValid = true;
                // This branch shows the read-agreement toast but sends no tracking event and does
                // not submit.
                if (!protocolChecked) {
                    ToastUtils.showShortToastRes(R.string.rtfn_opt_read_protocol);
                } else {
                    trackClick(protocolAgreed);
                    // The single & evaluates all three flags. Here nameValid and cardValid were
                    // both just set true, and protocolAgreed mirrors protocolChecked, which is
                    // true in this branch, so submission follows.
                    if (nameValid & cardValid & protocolAgreed) {
                        submitContract();//提交合约
                    }
                }

            } else {//错误定义
                cardValid = false;
                ToastUtils.showShortToastRes(R.string.rtfn_opt_write_right_card);
                trackClick(protocolAgreed);
            }

        } else {//错误定义
            nameValid = false;
            ToastUtils.showShortToastRes(R.string.rtfn_opt_write_right_name);
            trackClick(protocolAgreed);
        }

    }

    /**
     * Records a click event with fixed page and column codes, but only when the agreement is
     * ticked. A false argument sends nothing.
     */
    public void trackClick(Boolean protocolAgreed) {
        if (protocolAgreed) {
            Track track = new Track(1).setPage_id("104").setPage_col("3050").setTrack_type("2");
            TrackUtils.onTrack(track);
        }
    }

    //提交合约
    private void submitContract() {
        // The loading dialog is dismissed in both callbacks, so a success or an error always
        // clears it.
        ProgressDialogUtils.showLoading(this);
        OrderApi.getInstance().requestContractOrder(type, mainComb, childComb, contractId, contractSetId, contractPhoneNo
                , nameInput.getText().toString(), cardInput.getText().toString(), qty, new RequestCallback() {
                    @Override
                    public void onSuccess(int code, ApiResponse response, boolean cache, String rawResponse) {
                        ProgressDialogUtils.fadeOut();
                        // A response can arrive but still report a failed operation. In that case
                        // the server's errorDesc is shown as a toast and the user stays on this
                        // screen.
                        if (response.isOperationSuccessful()) {
                            // The next screen receives only the static act, overseas and separate
                            // values plus fromType. The order details themselves travel through
                            // the OrderApi request, not through this Intent.
                            Intent intent = new Intent(OperatorConfirmUserInfoActivity.this, SubmitOrderActivity.class);
                            intent.putExtra("act_id", actId);
                            intent.putExtra("isOverseas", isOverseas);
                            intent.putExtra("is_seperate", isSeperate);
                            intent.putExtra("fromType", fromType);
                            startActivity(intent);
                        } else {
                            ToastUtils.showShortToast(response.errorDesc);
                        }

                    }

                    @Override
                    public void onError(int code, int status, String error, String report) {
                        // A network error only dismisses the dialog. No message is shown, and the
                        // user can tap next again to retry.
                        ProgressDialogUtils.fadeOut();
                    }

                });//网络提交
    }

    /**
     * Returns true when the input holds 1 to 18 characters and matches the ID number pattern; the
     * card watcher already keeps it at 18 or fewer.
     */
    private boolean isCardValid() {
        boolean isValid = false;
        if (cardInput.getText().length() > 0 && cardInput.getText().length() < 19) isValid = true;
        try {
            // matches() requires the whole input to fit one alternative. That means exactly 15
            // digits, or 17 digits followed by a digit, X or x. A 16-character input fails both
            // alternatives.
            Pattern p = Pattern.compile("(^[0-9]{15}$)|([0-9]{17}([0-9]|X|x)$)");//身份证规则
            Matcher m = p.matcher(cardInput.getText());
            isValid = isValid && m.matches();
        } catch (Exception e) {
        }
        return isValid;
    }

    /**
     * Set by onNextClick as each check passes or fails, and read together with protocolAgreed just
     * before submitting.
     */
    boolean nameValid = false;
    boolean cardValid = false;

    /**
     * Returns true only when the whole name consists of one or more characters in the range U+4E00
     * to U+9FA5. Latin letters, digits or spaces anywhere make it false. Together with the
     * 5-character cap, this accepts names of 1 to 5 such characters.
     */
    private boolean isNameValid() {

        boolean valid = false;
        try {
            Pattern p = Pattern.compile("[\u4E00-\u9FA5]+");//判断是否是汉字
            Matcher m = p.matcher(nameInput.getText());
            valid = m.matches();
        } catch (Exception e) {
        }
        return valid;
    }

    /**
     * Called on each tap of the agreement image, flipping between the checked and unchecked
     * states.
     */
    private void toggleProtocol() {
        setProtocolChecked(!protocolChecked);
    }

    /**
     * Always assigned together with protocolChecked in setProtocolChecked, so the two hold the
     * same value after each call.
     */
    private boolean protocolAgreed = true;

    /**
     * Unchecking shows the read-agreement toast on every tap and disables the next button.
     * Checking restores the image and enables the button. protocolChecked is written last, after
     * the view updates.
     */
    private void setProtocolChecked(boolean checked) {
        if (checked) {
            agreeProtocolImage.setImageResource(R.drawable.rtfn_protocol_checked);
            protocolAgreed = true;
            setGoAccountingEnabled(true);
        } else {
            agreeProtocolImage.setImageResource(R.drawable.rtfn_check_normal);
            protocolAgreed = false;
            ToastUtils.showShortToastRes(R.string.rtfn_opt_read_protocol);
            setGoAccountingEnabled(false);
        }
        protocolChecked = checked;
    }

    /**
     * Enables or disables the next button according to the agreement state passed in.
     */
    private void setGoAccountingEnabled(boolean enabled) {
        if (enabled) {
            goAccountingView.setEnabled(true);
        } else {
            goAccountingView.setEnabled(false);
        }
    }
}
